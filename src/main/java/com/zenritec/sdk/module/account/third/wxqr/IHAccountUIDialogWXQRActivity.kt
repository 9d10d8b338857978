/*
 * Shows the QR login screen as a dialog-styled activity. It calls
 * IHScreenUtils.fixOreoOrientationBug before super.onCreate, reuses the parent's fragment
 * handling, supplies the dialog layout, and then gives fragment_layout the dialog background once
 * super.onCreate has run.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHAccountUIDialogWXQRActivity : IHAccountUIWXQRActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this);
        super.onCreate(savedInstanceState)
        IHViewConfigUtils.setActivityDialogBackground(this, findViewById(R.id.fragment_layout) as FrameLayout)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
