/*
 * Shows the QR login screen in the half-screen layout. The parent's onCreate still adds the QR
 * fragment, while this subclass supplies the half layout and sets the background colour of
 * fragment_layout after super.onCreate returns.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHAccountUIHalfWXQRActivity : IHAccountUIWXQRActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this);
        super.onCreate(savedInstanceState)
        IHViewConfigUtils.setBackgroundColor(findViewById(R.id.fragment_layout) as FrameLayout, this)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }
}
