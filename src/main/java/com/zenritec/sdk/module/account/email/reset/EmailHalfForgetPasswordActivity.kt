/*
 * Half-screen variant of the email password-reset activity: it keeps the parent's flow but
 * supplies a half layout through getContentViewLayoutId. Orientation handling runs before the
 * parent's onCreate. Afterwards the root container gets the color_00000000 resource and the
 * fragment container gets the configured background.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 邮箱修改密码的页面
 */
class EmailHalfForgetPasswordActivity : EmailForgetPasswordActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call has to come before super.onCreate, which sets up the activity.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        // These views must exist in the half layout once super.onCreate returns.
        findViewById<ConstraintLayout>(R.id.activity_root_container)
            .setBackgroundColor(ContextCompat.getColor(this,R.color.color_00000000))

        IHViewConfigUtils.setBackgroundColor(findViewById<FrameLayout>(R.id.fragment_layout), this)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }


}
