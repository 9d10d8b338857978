/*
 * Half-screen variant of the change-password flow: it uses the half layout and applies the
 * background colour to the fragment container after the base setup.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 *describe: 邮箱修改密码半屏Activity
 */
class EmailHalfChangePasswordActivity: EmailChangePasswordActivity() {

    override fun getContentViewLayoutId():Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        // Returning true consumes every touch on match_view, so touches there reach nothing behind
        // it.
        findViewById<View>(R.id.match_view).setOnTouchListener { view, event -> true }
        IHViewConfigUtils.setBackgroundColor(
            findViewById<View>(R.id.fragment_layout) as FrameLayout,
            this
        )
    }

}
