/*
 * Hosts the three-step email password reset in a single container: account entry, then code
 * verification, then the new password. showFragment hides the fragment named by currentTag and
 * shows or adds the one for the requested tag. Each step's callback stores the email, and from
 * verification also the code, on the activity and then calls showFragment with the next tag.
 * onBackPressed walks the same chain backward and finishes from the first step. The email starts
 * from the "email_name" intent extra.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.email.EmailVerifyFragment
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback

open class EmailForgetPasswordActivity : IHBaseLoginActivity() {

    val EMAIL_RESET_ACCOUNT_TAG = "email_reset_account"

    val EMAIL_RESET_VERIFY_TAG = "email_reset_verify"

    val EMAIL_RESET_PASSWORD_TAG = "email_reset_password"

    /**
     * Tag of the fragment on screen; null until the first showFragment.
     */
    private var currentTag: String? = null

    /**
     * Set from the verification callback's password argument. It is read when the password step is
     * built, so it must be set before that tag is shown.
     */
    private var verifyCode: String? = null

    private var emailAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            emailAddress = intent.getStringExtra("email_name")
        }
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(EMAIL_RESET_ACCOUNT_TAG, EMAIL_RESET_VERIFY_TAG, EMAIL_RESET_PASSWORD_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(EMAIL_RESET_ACCOUNT_TAG)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_reset_activity
    }

    /**
     * The account fragment is reused when it already exists, while the verification and password
     * fragments are built again on each call with the activity's current email.
     */
    private fun showFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        if (currentTag != null) {
            val current = fragmentManager.findFragmentByTag(currentTag!!)
            if (current != null) {
                ft.hide(current)
            }
        }
        var fragment = fragmentManager.findFragmentByTag(tag)
        if (tag == EMAIL_RESET_ACCOUNT_TAG) {
            if (fragment == null) {
                fragment = EmailForgetAccountFragment.newInstance(emailAddress, object : GetEmailAddressCallback {
                    override fun gotoNext(email: String, password: String?) {
                        emailAddress = email
                        showFragment(EMAIL_RESET_VERIFY_TAG)
                    }
                })
                ft.add(R.id.fragment_layout, fragment, EMAIL_RESET_ACCOUNT_TAG)
            } else {
                ft.show(fragment)
            }
        } else if (tag == EMAIL_RESET_PASSWORD_TAG) {
            fragment?.let { ft.remove(it) }
            fragment = EmailForgetSetNewPasswordFragment.newInstance(emailAddress, verifyCode!!)
            ft.add(R.id.fragment_layout, fragment, EMAIL_RESET_PASSWORD_TAG)
        } else if (tag == EMAIL_RESET_VERIFY_TAG) {
            fragment?.let { ft.remove(it) }
            fragment = EmailVerifyFragment.newInstance(emailAddress, object : GetEmailAddressCallback {
                override fun gotoNext(email: String, password: String?) {
                    emailAddress = email
                    verifyCode = password
                    showFragment(EMAIL_RESET_PASSWORD_TAG)
                }
            }, 2)
            ft.add(R.id.fragment_layout, fragment, EMAIL_RESET_VERIFY_TAG)
        }
        // Updated before the commit so that a back press always sees the step just requested.
        currentTag = tag
        // Commits even after the activity's state has been saved, where a plain commit would
        // throw.
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // With no step recorded there is nothing to go back to, so the activity closes.
        if (TextUtils.isEmpty(currentTag)) {
            finish()
            return
        }

        when (currentTag) {
            EMAIL_RESET_ACCOUNT_TAG -> {
                finish()
            }
            EMAIL_RESET_VERIFY_TAG -> {
                showFragment(EMAIL_RESET_ACCOUNT_TAG)
            }
            EMAIL_RESET_PASSWORD_TAG -> {
                showFragment(EMAIL_RESET_VERIFY_TAG)
            }
        }
    }
}
