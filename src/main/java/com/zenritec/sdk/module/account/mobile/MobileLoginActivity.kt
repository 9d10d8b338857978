/*
 * Hosts the two-step phone login: a login fragment that collects the number and shows third-party
 * options, then a verification-code fragment for that number. Both share the fragment_layout
 * container. showFragment swaps them by tag, and currentTag records which one is visible for back
 * navigation.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.text.TextUtils

import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading

open class MobileLoginActivity : IHBaseLoginActivity() {

    /**
     * Stays null until the first showFragment call in onCreate.
     */
    private var currentTag: String? = null
    private var mobileNum: String? = null
    private var thirdLoginList: MutableList<String> = ArrayList()

    /**
     * 读取第三方登录列表和手机号，并显示登录页
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        //第三方登录列表
        if (intent != null) {
            val bundle = intent.getBundleExtra("mobile_bundle")
            // A missing bundle or list leaves an empty list; the mobile extra may be null and is
            // passed to the login fragment as is.
            thirdLoginList = bundle?.getStringArrayList("third_login_list") ?: ArrayList()
            this.mobileNum = intent.getStringExtra("mobile")
        }
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(LOGIN_TAG, VERIFY_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(LOGIN_TAG)
    }

    /**
     * 绑定布局id
     * @return Int
     */
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_mobile_login_activity
    }


    /**
     * Hides the fragment under currentTag, then shows or adds the fragment for tag in the same
     * transaction. The login fragment is created once and reused, while a verify fragment is added
     * on each call, replacing any earlier one.
     */
    private fun showFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (currentTag != null) {
            val currentFragment = fragmentManager.findFragmentByTag(currentTag!!)
            if (currentFragment != null) {
                transaction.hide(currentFragment)
            }
        }
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (tag == LOGIN_TAG) {
            if (fragment == null) {
                transaction.add(R.id.fragment_layout, MobileLoginAccountFragment.newInstance(
                    this.mobileNum,
                    thirdLoginList, object : MobileLoginAccountFragment.GetLoginMobileNumCallback {
                        override fun gotoNext(num: String) {
                            // The number is stored before switching, because the verify branch
                            // reads mobileNum with !!.
                            this@MobileLoginActivity.mobileNum = num
                            showFragment(VERIFY_TAG)
                        }
                    }, object : IHLoginActivityShowLoading {
                        override fun onShowLoading() {
                            // Both loading callbacks forward to the base activity's
                            // setPageStatus(1).
                            setPageStatus(1)
                        }
                    }), LOGIN_TAG)
            } else {
                transaction.show(fragment)
            }
        } else if (tag == VERIFY_TAG) {
            if (fragment != null) {
                transaction.remove(fragment)
            }
            transaction.add(R.id.fragment_layout, MobileVerifyCodeFragment.newInstance(
                this.mobileNum!!, object : IHLoginActivityShowLoading {
                    override fun onShowLoading() {
                        setPageStatus(1)
                    }
                }), VERIFY_TAG)
        }
        this.currentTag = tag
        // commitAllowingStateLoss lets the switch run even after the activity state is saved, but
        // the change may then not be restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 验证码页返回登录页，其它情况关闭页面
     */
    override fun onBackPressed() {
        // From verify, back returns to the login fragment; from login, from no tag, or from any
        // other tag, it finishes the activity.
        if (TextUtils.isEmpty(currentTag)) {
            finish()
            return
        }
        if (currentTag == LOGIN_TAG) {
            finish()
        } else if (currentTag == VERIFY_TAG) {
            showFragment(LOGIN_TAG)
        } else {
            finish()
        }
    }

    companion object {
        val LOGIN_TAG = "login"
        val VERIFY_TAG = "verify"
    }
}
