/*
 * Runs an email sign-up flow in one activity by swapping fragments, found by tag, inside
 * R.id.fragment_layout. Which steps exist depends on COPPA mode and the UI-type flag: COPPA goes
 * from account to complete, the new UI shows only the account step, and the older UI goes from
 * account to verify to password. Each fragment's callback writes the email, code or password into
 * activity fields and then calls showFragment for the next tag, so later steps read values that
 * earlier steps stored. Back presses walk the chain in reverse or hand control to the email login
 * screen through the router.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.utils.notification.IHNotificationCenter
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.email.EmailVerifyFragment
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback

import java.io.Serializable

/**
 * 描述：注册界面
 */
open class EmailSignUpActivity : IHBaseLoginActivity() {

  // fragment tag标签
  val EMAIL_SIGNUP_ACCOUNT_TAG = "email_sign"
  val EMAIL_SIGNUP_VERIFY_TAG = "email_verify"
  val EMAIL_SIGNUP_PASSWORD_TAG = "email_password"
  val EMAIL_SIGNUP_COMPLETE_TAG = "email_complete"

  private var emailAddress : String? = null
  private var isAgreePrivacy : Boolean = false
  private var isShowClose : Boolean = false
  /**
   * Tag of the fragment shown last, which showFragment hides before showing the next one; it is
   * null until the first call from onCreate.
   */
  private var currentTag : String? = null

  // 验证码
  private var verifyCode : String? = null
  /**
   * Set only by the COPPA account step and read by the complete step.
   */
  private var passwordStr : String? = null

  // 设计稿版本：true/false
  private var isNewUiType : Boolean = true

  /**
   * Given to the complete fragment; a non-null result sets page status 1, forwards the result to
   * the current login type, then clears the stored email-verify result in the notification center.
   */
  private var mVerifyObserver : Observer<ResultMessage> = Observer { resultMessage ->
    if (resultMessage != null) {
      setPageStatus(1)
      IHAccountUIComponent.getInstance().currentLoginType?.callbackLoginInfo(resultMessage)
      //清理回调信息
      IHNotificationCenter.clearEmailVerifyResult()
    }
  }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val intent = intent
    if (intent != null){
      this.emailAddress = intent.getStringExtra("email_name")
      this.isAgreePrivacy = intent.getBooleanExtra("is_already_agree", false)
      this.isShowClose = intent.getBooleanExtra("is_show_sign_lose", false)
    }

    // Read once here, after the intent extras; showFragment checks it on every step change.
    isNewUiType = IHAccountUIComponent.getInstance().isNewEmailUiType

    // Restored step fragments lack what newInstance handed them, so they are dropped and the
    // steps start again.
    if (savedInstanceState != null) {
      val ft = supportFragmentManager.beginTransaction()
      listOf(EMAIL_SIGNUP_ACCOUNT_TAG, EMAIL_SIGNUP_VERIFY_TAG, EMAIL_SIGNUP_PASSWORD_TAG, EMAIL_SIGNUP_COMPLETE_TAG).forEach { tag -> supportFragmentManager.findFragmentByTag(tag)?.let { ft.remove(it) } }
      ft.commitNow()
    }
    showFragment(EMAIL_SIGNUP_ACCOUNT_TAG)
  }

  override fun getContentViewLayoutId(): Int {
    return R.layout.zenritec_sdk_module_account_email_register_activity
  }

  /**
   * Builds one transaction that hides the fragment at currentTag, if found, then adds or shows the
   * one for tag. Only the account fragment is reused when it already exists, while verify,
   * password and complete are added as new instances each time their tag is requested.
   */
  private fun showFragment(tag: String) {
    val supportFragmentManager: FragmentManager = supportFragmentManager
    val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
    currentTag?.let {
      val oldFragment: Fragment? = supportFragmentManager.findFragmentByTag(it)
      if (oldFragment != null){
        transaction.hide(oldFragment)
      }
    }

    val temFragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
    // A tag that the active branch does not handle adds nothing, but the old fragment is still
    // hidden and currentTag still moves to that tag.
    if (IHCoreConfig.isEnableCoppa()) {
      //coppa 版本
      if (tag == EMAIL_SIGNUP_ACCOUNT_TAG){
        // 邮箱注册
        if (temFragment == null){
          val fragment = EmailSignUpCoppaFragment.newInstance(emailAddress, isAgreePrivacy, isShowClose,
            object : GetEmailAddressCallback {
              override fun gotoNext(email: String, password: String?) {
                emailAddress = email
                passwordStr = password
                // Email and password are stored before switching, because the complete step takes
                // the email with a non-null assertion.
                showFragment(EMAIL_SIGNUP_COMPLETE_TAG)
              }
            })
          transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_ACCOUNT_TAG)
        }
        else {
          transaction.show(temFragment)
        }
      }
      else if (tag == EMAIL_SIGNUP_COMPLETE_TAG) {
        // 注册成功界面
        temFragment?.let { transaction.remove(it) }
        val fragment = EmailSignUpCompleteFragment.newInstance(emailAddress!!, passwordStr, mVerifyObserver)
        transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_COMPLETE_TAG)
      }
    } else {
      if (isNewUiType) {
        // 新版(美术) 登录注册
        if (tag == EMAIL_SIGNUP_ACCOUNT_TAG){
          // 邮箱注册
          if (temFragment == null){
            val fragment = EmailSignUpFragment.newInstance(emailAddress, isAgreePrivacy, isShowClose,
              object : IHLoginActivityShowLoading {
                override fun onShowLoading() {
                  setPageStatus(1)
                }
              })
            transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_ACCOUNT_TAG)
          }
          else {
            transaction.show(temFragment)
          }
        }
      }
      else {
        if (tag == EMAIL_SIGNUP_ACCOUNT_TAG){
          // 邮箱注册
          if (temFragment == null){
            val fragment = EmailSignUpAccountFragment.newInstance(emailAddress, isAgreePrivacy,
              object : GetEmailAddressCallback {
                override fun gotoNext(email: String, password: String?) {
                  emailAddress = email
                  // In this older flow the account step stores only the email, so passwordStr
                  // stays unset.
                  showFragment(EMAIL_SIGNUP_VERIFY_TAG)
                }
              })
            transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_ACCOUNT_TAG)
          }
          else {
            transaction.show(temFragment)
          }
        }
        else if (tag == EMAIL_SIGNUP_VERIFY_TAG){
          // 验证邮箱
          temFragment?.let { transaction.remove(it) }
          val fragment = EmailVerifyFragment.newInstance(emailAddress, object : GetEmailAddressCallback {
            override fun gotoNext(email: String, password: String?) {
              emailAddress = email
              // The verify step's second callback argument is the verification code; the password
              // step asserts that both it and the email are non-null.
              verifyCode = password
              showFragment(EMAIL_SIGNUP_PASSWORD_TAG)
            }
          }, 1)
          transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_VERIFY_TAG)
        }
        else if (tag == EMAIL_SIGNUP_PASSWORD_TAG){
          // 输入密码
          temFragment?.let { transaction.remove(it) }
          val fragment = EmailSignUpPasswordFragment.newInstance(emailAddress!!, verifyCode!!,
            object : IHLoginActivityShowLoading {
              override fun onShowLoading() {
                setPageStatus(1)
              }
            })
          transaction.add(R.id.fragment_layout, fragment, EMAIL_SIGNUP_PASSWORD_TAG)
        }
      }
    }
    // Updated before the commit, so onBackPressed sees the new step at once;
    // commitAllowingStateLoss lets the commit go through even after the activity state has been
    // saved.
    currentTag = tag
    transaction.commitAllowingStateLoss()
  }

  override fun onBackPressed() {
    // With the close flag set, back closes the activity from any step except complete.
    if (isShowClose && (EMAIL_SIGNUP_COMPLETE_TAG != currentTag)) {
      finish()
      return
    }

    // An empty or null tag means no step was recorded, so control goes back to email login.
    if (TextUtils.isEmpty(currentTag)) {
      startEmailLogin()
      return
    }

    if (currentTag == EMAIL_SIGNUP_ACCOUNT_TAG){
      startEmailLogin()
    }
    else if (currentTag == EMAIL_SIGNUP_VERIFY_TAG){
      showFragment(EMAIL_SIGNUP_ACCOUNT_TAG)
    }
    else if (currentTag == EMAIL_SIGNUP_PASSWORD_TAG){
      showFragment(EMAIL_SIGNUP_VERIFY_TAG)
    }
    else if (currentTag == EMAIL_SIGNUP_COMPLETE_TAG) {
      // From complete, back returns to the account step, which is shown again because it was
      // reused rather than re-added.
      showFragment(EMAIL_SIGNUP_ACCOUNT_TAG)
    }
  }

  /**
   * Tells the router to switch the login type to email, passing the entered address under
   * login_data only when it is non-empty, then finishes this activity.
   */
  private fun startEmailLogin(){
    val zenritecRouter = ZenriTecRouter.getInstance()
    val bundle = Bundle()
    bundle.putString("login_type", IHEmailLoginType::class.java.name)
    if (!TextUtils.isEmpty(emailAddress)) {
      val loginDataMap = HashMap<String, Serializable?>()
      loginDataMap["email_name"] = emailAddress
      bundle.putSerializable("login_data", loginDataMap)
    }
    zenritecRouter.notifyAction("account_ui_change_login_type_action", bundle)
    finish()
  }
}
