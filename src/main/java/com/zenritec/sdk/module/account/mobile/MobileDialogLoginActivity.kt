/*
 * Dialog-styled variant of the mobile login screen: it swaps in the dialog layout and applies the
 * dialog background to the fragment container.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

open class MobileDialogLoginActivity : MobileLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, ahead of the layout and fragment setup.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val fragmentRoot = findViewById<View>(R.id.fragment_layout) as FrameLayout
        IHViewConfigUtils.setActivityDialogBackground(this, fragmentRoot)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
