/*
 * Shows the bind-mobile flow in the half-screen layout, inheriting all step switching from
 * IHBindMobileActivity and only changing the container's background colour.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHBindMobileHalfActivity :IHBindMobileActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        val fl = findViewById<FrameLayout>(R.id.fragment_layout)
        // Applied after super.onCreate has added the first step.
        IHViewConfigUtils.setBackgroundColor(fl,this)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }
}
