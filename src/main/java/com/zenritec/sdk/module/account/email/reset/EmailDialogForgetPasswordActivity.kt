/*
 * Shows the same email password reset flow as EmailForgetPasswordActivity, but styled as a dialog.
 * It clears the root container's background and passes the fragment container to IHViewConfigUtils
 * for a dialog background.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailDialogForgetPasswordActivity : EmailForgetPasswordActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it takes effect before the base activity sets up its
        // content.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)

        // These lookups need the views that exist only after super.onCreate, so they must stay
        // below it.
        val root: ConstraintLayout = this.findViewById(R.id.activity_root_container)
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000))
        val verifyLayout: FrameLayout = this.findViewById(R.id.fragment_layout)
        IHViewConfigUtils.setActivityDialogBackground(this, verifyLayout)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }
}
