/*
 * Half-screen variant of the mobile login screen, using the half layout, a configured background
 * on the fragment container, and a view that absorbs touches.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

open class MobileHalfLoginActivity : MobileLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val matchView = findViewById<View>(R.id.match_view)
        // Returning true consumes every touch on match_view, so none passes to the views beneath
        // it.
        matchView.setOnTouchListener { v: View, event: MotionEvent? -> true }
        val fragmentRoot = findViewById<View>(R.id.fragment_layout) as FrameLayout
        IHViewConfigUtils.setBackgroundColor(fragmentRoot, this)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }
}
