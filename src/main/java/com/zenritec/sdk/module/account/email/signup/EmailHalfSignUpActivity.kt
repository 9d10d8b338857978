/*
 * Shows the email sign-up flow at half-screen size, using the half-screen layout and applying the
 * configured background colour to the fragment container.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 类描述:邮箱注册页(半屏)
 */
class EmailHalfSignUpActivity: EmailSignUpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val flContainer = findViewById<FrameLayout>(R.id.fragment_layout)
        // This is looked up after super.onCreate, so the half-screen layout must already be set by
        // then.
        IHViewConfigUtils.setBackgroundColor(flContainer,this)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }
}
