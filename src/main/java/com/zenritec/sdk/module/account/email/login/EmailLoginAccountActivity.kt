/*
 * Hosts the email login steps as fragments in one container and switches between them by tag
 * through showFragment. With the new UI, a single EmailLoginFragment covers the whole login.
 * Otherwise EmailLoginAccountFragment collects the address, and its callback stores it in
 * emailAddress before the password fragment is added. currentTag records the visible step and
 * drives both the hiding on the next switch and the back-button handling. The "email_name" extra,
 * when present, seeds the first fragment with an address.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback

/**
 * 邮箱登录页面
 */
open class EmailLoginAccountActivity : IHBaseLoginActivity() {

    val EMAIL_LOGIN_TAG = "email_login"
    val EMAIL_PASSWORD_TAG = "email_password"

    private var currentTag: String? = null
    private var isNewUiType: Boolean = true
    var emailAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            emailAddress = intent.getStringExtra("email_name")
        }
        //是否使用newUi
        isNewUiType = IHAccountUIComponent.getInstance().isNewEmailUiType
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(EMAIL_LOGIN_TAG, EMAIL_PASSWORD_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(EMAIL_LOGIN_TAG)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_login_activity
    }

    /**
     * Hides the fragment under currentTag, then shows the fragment with the target tag or adds a
     * new one, all in one transaction. The login step is reused when it already exists. The
     * password step creates a new fragment each time it is shown.
     */
    private fun showFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        currentTag?.let {
            fragmentManager.findFragmentByTag(it)?.let { fragment ->
                fragmentTransaction.hide(fragment)
            }
        }
        val currentFragment = fragmentManager.findFragmentByTag(tag)

        if (isNewUiType) {
            if (tag == EMAIL_LOGIN_TAG) {
                currentFragment?.apply {
                    fragmentTransaction.show(this)
                } ?: EmailLoginFragment.newInstance(emailAddress, object : IHLoginActivityShowLoading {
                    override fun onShowLoading() {
                        // Both loading callbacks forward to setPageStatus(1) on this activity.
                        setPageStatus(1)
                    }
                }).let { fragment ->
                    fragmentTransaction.add(
                        R.id.fragment_layout, fragment, EMAIL_LOGIN_TAG
                    )
                }
            }
        } else {
            if (tag == EMAIL_LOGIN_TAG) {
                currentFragment?.apply {
                    fragmentTransaction.show(this)
                } ?: EmailLoginAccountFragment.newInstance(object : GetEmailAddressCallback {
                    override fun gotoNext(email: String, pwd: String?) {
                        emailAddress = email
                        showFragment(EMAIL_PASSWORD_TAG)
                    }
                }, emailAddress).let { fragment ->
                    fragmentTransaction.add(
                        R.id.fragment_layout, fragment, EMAIL_LOGIN_TAG
                    )
                }
            } else if (tag == EMAIL_PASSWORD_TAG) {
                currentFragment?.let { fragmentTransaction.remove(it) }
                EmailLoginPasswordFragment.newInstance(emailAddress!!, object : IHLoginActivityShowLoading {
                    override fun onShowLoading() {
                        setPageStatus(1)
                    }
                }).let { fragment ->
                    fragmentTransaction.add(
                        R.id.fragment_layout, fragment, EMAIL_PASSWORD_TAG
                    )
                }
            }
        }

        // This is set before the commit so that the next switch knows which fragment to hide.
        currentTag = tag
        // commitAllowingStateLoss lets the switch go ahead even after the activity state has been
        // saved. The change may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (isNewUiType) {
            finish()
        } else {
            // In the old UI, back from the password step returns to the address fragment, which is
            // shown again by its tag rather than recreated. In every other state, back closes the
            // activity.
            if (currentTag != null && EMAIL_PASSWORD_TAG == currentTag) {
                showFragment(EMAIL_LOGIN_TAG)
            } else {
                finish()
            }
        }
    }

}
