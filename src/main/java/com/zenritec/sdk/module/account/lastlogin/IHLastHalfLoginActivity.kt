/*
 * Half-screen variant of the last-login screen: it supplies the half-screen layout and, after the
 * parent onCreate, sets the fragment container's background color.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHLastHalfLoginActivity : IHLastLoginActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        // The lookup follows super.onCreate, so the container is reached only after the parent has
        // run.
        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        IHViewConfigUtils.setBackgroundColor(layout, this)
    }
}
