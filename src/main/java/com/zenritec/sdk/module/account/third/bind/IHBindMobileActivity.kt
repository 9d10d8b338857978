/*
 * Runs the bind-mobile flow as three steps in one container: phone entry, code verification and
 * the WX QR page. currentTag records the visible step, and showFragment hides that step's
 * fragment, then shows or adds the next one and commits. Fragment callbacks store mobileNum and
 * then smsCode before moving forward, and onBackPressed walks the steps backward. Subclasses
 * change only the layout and the container background.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.third.bind.callback.GetBindMobileInfoCallback

/**
@Description: 绑定手机号码
 */
open class IHBindMobileActivity : IHBaseLoginActivity() {

    /**
     * Each tag is both the fragment manager tag and the step identifier kept in currentTag.
     */
    private val BIND_MOBILE_ACCOUNT_TAG = "bind_mobile_account"
    private val BIND_MOBILE_VERIFY_TAG = "bind_mobile_verify"
    private val BIND_MOBILE_WX_QR_TAG = "bind_wx_qr"
    private var currentTag: String? = null

    private var mobileNum: String? = null
    private var smsCode: String? = null

    private var isShowClose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the intent lacks the extra.
        isShowClose = intent.getBooleanExtra("is_show_close_icon",false)
        // Restored step fragments lack what newInstance handed them, so they are dropped and the
        // steps start again.
        if (savedInstanceState != null) {
            val ft = supportFragmentManager.beginTransaction()
            listOf(BIND_MOBILE_ACCOUNT_TAG, BIND_MOBILE_VERIFY_TAG, BIND_MOBILE_WX_QR_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
            ft.commitNow()
        }
        showFragment(BIND_MOBILE_ACCOUNT_TAG,false)
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun isRegisterLoginAction(): Boolean {
       return false
    }

    /**
     * isFromAccount is true only when moving forward from phone entry, which forces a fresh verify
     * fragment built with the latest mobileNum; going back from the QR step passes false and
     * reshows the existing one.
     */
    private fun showFragment(tag:String,isFromAccount:Boolean){
        var transaction = supportFragmentManager.beginTransaction()
        currentTag?.let {
            val preFragment = supportFragmentManager.findFragmentByTag(it)
            if (preFragment != null){
                transaction.hide(preFragment)
            }
        }

        var fragment = supportFragmentManager.findFragmentByTag(tag)
        when(tag){
            BIND_MOBILE_ACCOUNT_TAG -> {
                if (fragment == null){
                    fragment = IHBindMobileAccountFragment.newInstance(isShowClose,object : GetBindMobileInfoCallback{
                        override fun gotoNext(num: String) {
                            mobileNum = num
                            showFragment(BIND_MOBILE_VERIFY_TAG,true)
                        }
                    })
                    transaction.add(R.id.fragment_layout,fragment,BIND_MOBILE_ACCOUNT_TAG)
                }else{
                    transaction.show(fragment)
                }
            }
            BIND_MOBILE_VERIFY_TAG -> {
                if (fragment == null || isFromAccount) {
                    fragment?.let { transaction.remove(it) }
                    // mobileNum is set by the phone-entry callback before the only path that
                    // reaches this with isFromAccount true or no existing fragment.
                    fragment = IHBindMobileVerifyFragment.newInstance(mobileNum!!,
                        object : GetBindMobileInfoCallback {
                            override fun gotoNext(code: String) {
                                smsCode = code
                                showFragment(BIND_MOBILE_WX_QR_TAG, false)
                            }
                        })
                    transaction.add(R.id.fragment_layout, fragment, BIND_MOBILE_VERIFY_TAG)
                }else {
                    transaction.show(fragment)
                }
            }
            BIND_MOBILE_WX_QR_TAG -> {
                 //展示二维码
                fragment?.let { transaction.remove(it) }
                fragment = IHBindUIWXQRFragment.newInstance(mobileNum,smsCode)
                transaction.add(R.id.fragment_layout,fragment,BIND_MOBILE_WX_QR_TAG)
            }
        }
        currentTag = tag
        // Commits even after state has been saved, accepting that the change can be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Phone entry or an unknown tag finishes the activity, verify returns to phone entry, and QR
     * returns to verify; e.g. two presses from QR reach phone entry.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(currentTag)){
            finish()
        }else{
            if (currentTag == BIND_MOBILE_ACCOUNT_TAG){
                finish()
            }else if (currentTag == BIND_MOBILE_VERIFY_TAG){
                showFragment(BIND_MOBILE_ACCOUNT_TAG,false)
            }else if (currentTag == BIND_MOBILE_WX_QR_TAG){
                showFragment(BIND_MOBILE_VERIFY_TAG,false)
            }else{
                finish()
            }
        }
    }
}
