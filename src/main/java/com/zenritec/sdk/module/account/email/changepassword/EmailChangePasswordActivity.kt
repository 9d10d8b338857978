/*
 * Runs the email password change as two fragments in one container. The old-password fragment
 * reports its password through GetEmailAddressCallback; the activity stores it in mOldPassword and
 * then shows the new-password fragment built from it. currentTag tracks the visible step, so
 * showFragment can hide it and back navigation can return from the second step to the first.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback

/**
 *describe: 邮箱修改密码Activity
 */
open class EmailChangePasswordActivity: IHBaseLoginActivity() {

    private var currentTag: String? = null
    /**
     * Set only by the old-password step, and it must be non-null before the new-password step is
     * shown, since it is read there with !!.
     */
    var mOldPassword: String? = null
    val EMAIL_OLD_PASSWORD_TAG = "email_old_password"
    val EMAIL_NEW_PASSWORD_TAG = "email_new_password"

    override fun getContentViewLayoutId():Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(EMAIL_OLD_PASSWORD_TAG, EMAIL_NEW_PASSWORD_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(EMAIL_OLD_PASSWORD_TAG)
    }

    /**
     * Hides the fragment under currentTag, then shows the requested one. The old-password fragment
     * is added once and reshown afterwards, while the new-password step always adds a fresh
     * fragment.
     */
    private fun showFragment(tag: String) {
        val manager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = manager.beginTransaction()
        if (currentTag != null) {
            val currentFragment: Fragment? = manager.findFragmentByTag(currentTag)
            if (currentFragment != null) {
                ft.hide(currentFragment)
            }
        }
        val fragment: Fragment? = manager.findFragmentByTag(tag)
        if (tag == EMAIL_OLD_PASSWORD_TAG) {
            if (fragment == null) {
                val changePasswordFragment = EmailOldPasswordFragment.newInstance(object : GetEmailAddressCallback {
                    override fun gotoNext(email: String, password: String?) {
                        mOldPassword = password
                        showFragment(EMAIL_NEW_PASSWORD_TAG)
                    }
                })
                ft.add(R.id.fragment_layout, changePasswordFragment, EMAIL_OLD_PASSWORD_TAG)
            } else {
                ft.show(fragment)
            }
        } else if (tag == EMAIL_NEW_PASSWORD_TAG) {
            if (fragment != null) {
                ft.remove(fragment)
            }
            val changePasswordFragment = EmailNewPasswordFragment.newInstance(mOldPassword!!,object : IHLoginActivityShowLoading {
                override fun onShowLoading() {
                    //显示loading
                    setPageStatus(1)
                }
            })
            ft.add(R.id.fragment_layout, changePasswordFragment, EMAIL_NEW_PASSWORD_TAG)
        }
        currentTag = tag
        // Commits even if state was already saved, which avoids an IllegalStateException at the
        // cost of losing the change if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Back from the new-password step returns to the kept old-password fragment; from the
        // first step it closes the activity.
        if (currentTag != null && EMAIL_NEW_PASSWORD_TAG == currentTag) {
            showFragment(EMAIL_OLD_PASSWORD_TAG)
        } else {
            finish()
        }
    }

    override fun isRegisterLoginAction(): Boolean {
        return false
    }
}
