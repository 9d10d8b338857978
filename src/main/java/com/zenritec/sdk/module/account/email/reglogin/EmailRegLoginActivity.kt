/*
 * Runs a two-step email flow inside one container. The entry fragment collects an address, and its
 * callback stores it and switches to the verify fragment; Back from verify returns to the entry
 * step. emailAddress and currentTag are the shared state, and every switch goes through
 * showFragment, which hides the current fragment, shows or adds the target, then commits.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.text.TextUtils

import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback

/**
 * 邮箱注册登录
 */
open class EmailRegLoginActivity : IHBaseLoginActivity() {
    // 邮箱登录fragment tag
    val EMAIL_LOGIN_TAG = "email_login"
    // 邮箱登录验证fragment tag
    val EMAIL_VERIFY_TAG = "email_verify"

    /**
     * Starts from the "email_name" extra and is handed to a newly built entry fragment. gotoNext
     * replaces it, and the verify step unwraps it with !!, so it must be set before that step.
     */
    var emailAddress: String? = null

    /**
     * Stays null until the first showFragment call; onBackPressed branches on it.
     */
    private var currentTag: String? = null

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_login_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent != null){
            emailAddress = intent.getStringExtra("email_name")
        }
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(EMAIL_LOGIN_TAG, EMAIL_VERIFY_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(EMAIL_LOGIN_TAG)
    }

    private fun showFragment(tag: String){
        val transaction = supportFragmentManager.beginTransaction()
        if(currentTag != null){
            val f = supportFragmentManager.findFragmentByTag(currentTag!!)
            if(f != null){
                // The fragment is hidden rather than removed, so the entry fragment keeps its
                // state when Back returns to it.
                transaction.hide(f)
            }
        }

        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if(tag == EMAIL_LOGIN_TAG){
            // The entry fragment is built once and found by its tag afterwards, so a later visit
            // only shows it again.
            if(fragment == null){
                fragment = EmailRegLoginFragment.newInstance(object : GetEmailAddressCallback{
                    override fun gotoNext(email: String, password: String?) {
                        this@EmailRegLoginActivity.emailAddress = email
                        // 验证页面
                        showFragment(EMAIL_VERIFY_TAG)
                    }
                },this.emailAddress)
                transaction.add(R.id.fragment_layout,fragment,EMAIL_LOGIN_TAG)
            }else{
                transaction.show(fragment)
            }
        }else if(tag == EMAIL_VERIFY_TAG){
            // Built fresh on each visit with the latest address; its loading callback sets page
            // status 1 on this activity.
            if(fragment != null){
                transaction.remove(fragment)
            }
            fragment = EmailRegLoginVerifyFragment.newInstance(emailAddress!!,object : IHLoginActivityShowLoading{
                override fun onShowLoading() {
                    this@EmailRegLoginActivity.setPageStatus(1)
                }
            })
            transaction.add(R.id.fragment_layout,fragment,EMAIL_VERIFY_TAG)
        }

        currentTag = tag

        // Commits even if the activity state is already saved; such a switch may be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // An empty or null tag means no step has been shown yet, so the activity closes.
        if(TextUtils.isEmpty(currentTag)){
            finish()
            return
        }
        if(currentTag == EMAIL_LOGIN_TAG){
            // 直接finish
            finish()
        }else if(currentTag == EMAIL_VERIFY_TAG){
            showFragment(EMAIL_LOGIN_TAG)
        }else{
            // 各种情况都没进入，直接finish吧，后面有新增逻辑可以在下面添加
            finish()
        }

    }
}
