/*
 * Shows the last-login screen in a dialog-style layout, then gives the fragment container a dialog
 * background once the parent onCreate has run.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHLastDialogLoginActivity : IHLastLoginActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs before the parent sets up the screen.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(
            this, layout)
    }
}
