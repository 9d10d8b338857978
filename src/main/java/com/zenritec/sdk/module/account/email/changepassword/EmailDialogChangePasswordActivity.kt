/*
 * Dialog variant of the change-password flow: it swaps in the dialog layout and, once the base
 * setup has run, applies the dialog background to the fragment container.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 *describe: 邮箱修改密码对话框Activity
 */
class EmailDialogChangePasswordActivity: EmailChangePasswordActivity() {

    override fun getContentViewLayoutId():Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, which also shows the first fragment.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        IHViewConfigUtils.setActivityDialogBackground(
            this,
            findViewById<View>(R.id.fragment_layout) as FrameLayout
        )
    }
}
