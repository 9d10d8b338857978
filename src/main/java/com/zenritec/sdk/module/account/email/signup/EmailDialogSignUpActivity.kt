/*
 * Shows the email sign-up flow as a dialog-styled activity, using the dialog layout and giving the
 * fragment container the dialog background.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 类描述:邮箱注册页(dialog)
 */
class EmailDialogSignUpActivity: EmailSignUpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate. The container lookup below comes after it, so it
        // depends on the base onCreate having already set the layout.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val flContainer = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(this,flContainer)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
