/*
 * Runs the parent email login flow as a bottom sheet. After the parent has set up its fragments,
 * one view in the layout is made to swallow every touch, and the fragment container gets its
 * background color from IHViewConfigUtils.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * email 底部弹窗登录页
 */
class EmailHalfLoginAccountActivity : EmailLoginAccountActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val matchView = findViewById<View>(R.id.match_view)
        //match_view 消费所有触摸事件
        matchView.setOnTouchListener { _, _ -> true }
        val halfLoginAccountLayout = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setBackgroundColor(
            halfLoginAccountLayout,
            this
        )
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }
}
