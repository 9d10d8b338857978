/*
 * Runs the same email registration and login flow in a half-screen layout. A mask view takes every
 * touch by returning true from its listener, and the fragment container gets its background colour
 * after the parent's onCreate has run.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailHalfRegLoginActivity : EmailRegLoginActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val view = findViewById<View>(R.id.match_view)
        // 拦截遮罩区域的触摸事件
        view.setOnTouchListener { v, event -> true }

        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setBackgroundColor(layout,this)
    }
}
