/*
 * Runs the email registration and login flow of EmailRegLoginActivity in a dialog-style layout,
 * then gives the fragment container a dialog background once the parent's onCreate has run.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 邮箱注册登录
 */
class EmailDialogRegLoginActivity : EmailRegLoginActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, so the content layout is already in place when the
        // container is searched.
        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(this,layout)
    }

}
