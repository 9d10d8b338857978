/*
 * Runs the parent email login flow inside a dialog-style layout. It keeps all of the fragment
 * switching and changes only the content layout and the background set on the fragment container.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * email dialog 登录页
 */
class EmailDialogLoginAccountActivity : EmailLoginAccountActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate. The fragment_layout lookup below can only succeed after
        // super.onCreate has inflated the layout.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val loginLayoutDialog = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(this, loginLayoutDialog)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
