/*
 * Linear layout manager whose list never scrolls vertically, because canScrollVertically always
 * returns false.
 */
package com.zenritec.sdk.module.recommend

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class NonVerticalScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }

}
