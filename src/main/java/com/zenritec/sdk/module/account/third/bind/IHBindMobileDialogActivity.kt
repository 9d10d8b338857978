/*
 * Shows the bind-mobile flow in the dialog layout, inheriting all step switching from
 * IHBindMobileActivity and giving the fragment container the dialog background once setup
 * finishes.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHBindMobileDialogActivity :IHBindMobileActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so before the first step is added.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val fl = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(this,fl)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
