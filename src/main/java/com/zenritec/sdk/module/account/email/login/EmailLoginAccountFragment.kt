/*
 * Shows the first step of email login: an address field whose validity turns the submit button on
 * or off, plus actions for sign-up, password reset and switching to mobile login. Use newInstance
 * so the callback, prefilled address and orientation type are set before onCreateView, because
 * createView picks the layout from orientationType and initView prefills from emailAddress.
 * initView binds views and listeners first, then initData decides which of changeToMobile and
 * createBtn are visible, so it relies on those fields already being bound. Submitting goes through
 * checkPrivacyStatus, which forwards the typed address through emailAddressCallback only once
 * privacy agreement is given. Statistics events are sent on page visibility and clicks, and
 * pageInterTime timestamps the latest visibility for the close event's duration.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.reset.EmailDialogForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.EmailHalfForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.LandScapeEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity
import com.zenritec.sdk.module.account.email.signup.LandScapeEmailSignUpActivity
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * 邮箱登录首页 Fragment
 */
class EmailLoginAccountFragment : Fragment() {

    // 是否显示创建邮箱
    var isShowCreate = true
    /**
     * Bound in initView; initData shows or hides it depending on the configured login support
     * type.
     */
    private var changeToMobile : ConstraintLayout? = null
    private var createBtn : TextView? = null
    /**
     * Starts as the address given to newInstance and is overwritten on every text change, so the
     * sign-up and reset pages receive what the field currently holds.
     */
    var emailAddress : String? = null
    /**
     * Reset whenever the page becomes visible; the close handler subtracts it from the current
     * time to report seconds spent.
     */
    private var pageInterTime: Long = 0L

    /**
     * Defaults to Landscape, but newInstance replaces it with the current orientation type, which
     * drives both the layout choice and the sign-up and reset targets.
     */
    var orientationType = IHAccountLoginViewOrientationType.Landscape

    private var privacyCheckView : IHLoginPrivacyCheckView? = null
    /**
     * Mirrors the privacy check box through its listener and is sent to the sign-up page as
     * is_already_agree.
     */
    var isAgreePrivacy = false
    var emailAddressCallback: GetEmailAddressCallback? = null

    companion object {
        /**
         * Copies the current orientation type from IHAccountUIComponent at creation, so a later
         * orientation change in that component does not affect this instance.
         */
        fun newInstance(emailAddressCallback: GetEmailAddressCallback, email: String?): EmailLoginAccountFragment {
            val fragment = EmailLoginAccountFragment()
            fragment.emailAddressCallback = emailAddressCallback
            fragment.emailAddress = email
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return createView(inflater, container)
    }

    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        val view: View
        // 自定义弹窗邮箱登录页
        if (this.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_dialog_fragment, container, false)
            initView(view)
            initData()
            return view
        }

        // 半屏邮箱登录页
        if (this.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_half_fragment, container, false)
        } else {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_fragment, container, false)
        }
        initView(view)
        initData()
        return view
    }

    override fun onResume() {
        super.onResume()
        // onResume and onHiddenChanged both log the page view and restart the timer, covering a
        // first display as well as being shown again after a hide.
        statistic("1002121")
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002121")
            pageInterTime = System.currentTimeMillis()
        }
    }

    /**
     * Sends an event without parameters; only the close handler attaches extra data.
     */
    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    private fun initView(view: View) {
        val closePage = view.findViewById<ImageView>(R.id.email_login_back)
        IHViewConfigUtils.setCloseICon(closePage, context!!)
        var title = view.findViewById<TextView>(R.id.email_login_title)
        IHViewConfigUtils.setTitleTextStyle(title)
        changeToMobile = view.findViewById(R.id.back_to_china_user_layout)
        var englishName = view.findViewById<TextView>(R.id.english_name)
        IHViewConfigUtils.setChangeRegionTextColor(englishName)
        var chineseName = view.findViewById<TextView>(R.id.chinese_name)
        IHViewConfigUtils.setChangeRegionTextColor(chineseName)
        var arrowImage = view.findViewById<ImageView>(R.id.arrow_image)
        IHViewConfigUtils.setChangeRegionImage(arrowImage)
        val emailAddressText = view.findViewById<IHFormEditText>(R.id.email_login_name_text)
        IHViewConfigUtils.setFormEditTextStyle(emailAddressText)
        createBtn = view.findViewById(R.id.create_account_text)
        setCreateBtnUI()
        val forgetPw = view.findViewById<TextView>(R.id.forget_psw)
        IHViewConfigUtils.setForgetPasswordStyle(forgetPw)
        val loginBtn = view.findViewById<ImageView>(R.id.email_login_btn)
        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(loginBtn, it)
        }
        // The button starts disabled and is enabled only by the text listener or the prefill
        // below, once the address is non-empty and passes StringUtils.isValidateEmail.
        loginBtn.isClickable = false
        loginBtn.isEnabled = false
        privacyCheckView = view.findViewById<IHLoginPrivacyCheckView>(R.id.email_login_pw_privacy)
        privacyCheckView?.statisticEventId = "1002124"
        closePage.setOnClickListener {
            var params: MutableMap<String, Long> = mutableMapOf()
            // Integer division truncates to whole seconds, so 12,900 ms on the page reports a
            // duration of 12.
            params.put("duration", (System.currentTimeMillis() - pageInterTime) / 1000)
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002125", params)
            activity?.onBackPressed()
        }
        changeToMobile?.setOnClickListener {
            // Rapid repeated taps are ignored so the same action is not run twice.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002126")
            changeToMobileLogin()
        }
        emailAddressText.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                // A null Editable leaves emailAddress unchanged, while clearing the field stores
                // an empty string.
                s?.let {
                    emailAddress = s.toString()
                }
                // Empty text short-circuits before validation, so the button is disabled without
                // calling isValidateEmail.
                loginBtn.isClickable = (!TextUtils.isEmpty(s)) && StringUtils.isValidateEmail(s.toString())
                loginBtn.isEnabled = (!TextUtils.isEmpty(s)) && StringUtils.isValidateEmail(s.toString())
            }

        }

        // Prefill runs after the listener is registered, and the button state is set here directly
        // from the prefilled address.
        if (!TextUtils.isEmpty(emailAddress)) {
            emailAddressText.setText(emailAddress)
            loginBtn.isClickable = StringUtils.isValidateEmail(emailAddress!!)
            loginBtn.isEnabled = StringUtils.isValidateEmail(emailAddress!!)
        }

        createBtn?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002122")
            startCreateActivity()
        }

        forgetPw.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002123")
            startForgetPwActivity()
        }

        loginBtn.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002127")
            // Reads the field's current text rather than emailAddress before passing it through
            // the privacy gate.
            checkPrivacyStatus(emailAddressText.getText())
        }

        privacyCheckView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }

        })
    }

    /**
     * Applies an optional custom image and title color from the current login type's UI config; a
     * value of 0 means unset, so the layout defaults stay.
     */
    private fun setCreateBtnUI() {

        var currentLoginType = IHAccountUIComponent.getInstance().currentLoginType
        currentLoginType?.let {
            val loginUIConfig = it.config?.loginUIConfig
            loginUIConfig?.let {
                if (it.createEmailAccountButtonImage != 0) {
                    this.createBtn?.setBackgroundResource(it.createEmailAccountButtonImage)
                }
                if (it.createEmailAccountButtonTitleColor != 0) {
                    this.createBtn?.setTextColor(it.createEmailAccountButtonTitleColor)
                }
            }
        }
    }

    private fun initData() {
        val lastAccount = IHAccountComponent.getInstance().getLastAccount()
        val currentLoginType = IHAccountUIComponent.getInstance().currentLoginType
        val supportType = currentLoginType?.config?.loginSupportType
        // Overseas-only configs hide the switch to mobile login and always show create; otherwise
        // the switch is visible and create is hidden only when the last account's channelType
        // equals "8".
        if (supportType == IHAccountLoginSupportType.OnlyOverseas) {
            this.changeToMobile?.visibility = View.GONE
            isShowCreate = true
        } else {
            this.changeToMobile?.visibility = View.VISIBLE
            // With no last account, isShowCreate keeps its current value, which is true by
            // default.
            lastAccount?.let {
                isShowCreate = it.channelType != "8"
            }
        }

        if (isShowCreate) {
            createBtn?.visibility = View.VISIBLE
        } else {
            createBtn?.visibility = View.GONE
        }
    }

    private fun checkPrivacyStatus(email: String) {
        var activity = activity
        // Stops when there is no host activity or it is finishing, because the privacy dialog
        // needs a live activity.
        if (activity == null || activity!!.isFinishing()) {
            return
        }

        if (!isAgreePrivacy) {
            // If the dialog ends without agreement nothing happens and the user stays here; on
            // agreement the check box is ticked before moving on.
            IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(activity, object: IHPrivacyCompletionCallback {

                override fun onCompletion(agreed: Boolean) {
                    if (agreed) {
                        if (privacyCheckView != null) {
                            privacyCheckView?.setChecked(agreed)
                        }
                        gotoPasswordPage(email)
                    }
                }
            })
        } else {
            gotoPasswordPage(email)
        }
    }

    private fun gotoPasswordPage(email: String) {
        // With no callback set the submit tap does nothing further; null is always passed as the
        // second argument.
        emailAddressCallback?.gotoNext(email, null)
    }

    private fun startCreateActivity() {
        val intent: Intent
        // Landscape uses the dialog variant only for Dialog on a pad, portrait uses the half
        // variant only for PortraitHalf on a phone, and every other case uses the full-screen
        // variant for that orientation.
        if (IHLoginScreenUtils.isLandscape()) {
            if (this.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(activity!!.applicationContext)) {
                intent = Intent(getContext(), EmailDialogSignUpActivity::class.java)
            }  else {
                intent = Intent(getContext(), LandScapeEmailSignUpActivity::class.java)
            }
        } else {
            if (this.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
                intent = Intent(getContext(), EmailHalfSignUpActivity::class.java)
            } else {
                intent = Intent(getContext(), PortraitEmailSignUpActivity::class.java)
            }
        }
        // The address is sent only when non-empty, while the privacy flag is always sent, so the
        // sign-up page receives the current agreement state.
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }
        intent.putExtra("is_already_agree", isAgreePrivacy)
        startActivity(intent)
        // The host activity is closed after sign-up starts, unlike the reset flow.
        activity?.finish()
    }

    /**
     * Chooses the reset activity with the same orientation rules as startCreateActivity but leaves
     * the host open, so going back returns to this page.
     */
    private fun startForgetPwActivity() {
        val intent: Intent
        if (IHLoginScreenUtils.isLandscape()) {
            if (this.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(activity!!.applicationContext)) {
                intent = Intent(getContext(), EmailDialogForgetPasswordActivity::class.java)
            } else {
                intent = Intent(getContext(), LandScapeEmailForgetPasswordActivity::class.java)
            }
        } else {
            if (this.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
                intent = Intent(getContext(), EmailHalfForgetPasswordActivity::class.java)
            } else {
                intent = Intent(getContext(), PortraitEmailForgetPasswordActivity::class.java)
            }
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }
        startActivity(intent)
    }

    private fun changeToMobileLogin() {
        val bundle = Bundle()
        // The router is told by class name to switch to mobile login, and the host activity then
        // closes.
        bundle.putString("login_type", IHMobileLoginType::class.java.name)
        ZenriTecRouter.getInstance().notifyAction("account_ui_change_login_type_action", bundle)
        activity?.finish()
    }
}
