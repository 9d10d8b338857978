/*
 * Shows an email entry screen for quick login and starts the send-code step. createView picks one
 * of three layouts from the orientation and device type. initView wires the widgets, and the
 * submit button is enabled only while the typed text passes the email validator. On submit,
 * privacy consent is taken from the checkbox or from a consent dialog before the account component
 * is asked to send the code. A success hands the address to emailAddressCallback, and a failure
 * shows a toast. emailAddress, isAgreePrivacy and pageInterTime are shared between the listeners,
 * and newInstance must set its fields before the view is created.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.type.IHEmailType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

class EmailRegLoginFragment : Fragment() {

    //邮箱地址回调，发送验证码成功后通过回调继续后续流程
    var emailAddressCallback: GetEmailAddressCallback? = null

    /**
     * Starts as the prefill passed to newInstance and is overwritten on every non-null text
     * change, so initView can prefill the field from it.
     */
    var emailAddress: String? = null

    /**
     * Set each time the page becomes visible, either on resume or when unhidden. The close handler
     * subtracts it to report the stay duration.
     */
    private var pageInterTime: Long = 0

    /**
     * Defaults to Landscape, but newInstance overwrites it with the UI component's current
     * orientation. Both createView and setEmptyLayoutBg branch on it.
     */
    var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape

    /**
     * Kept in step with the privacy checkbox through its change listener. While false, submitting
     * shows the consent dialog first.
     */
    var isAgreePrivacy = false

    private var privacyCheckView: IHLoginPrivacyCheckView? = null

    private var changeToMobile: ConstraintLayout? = null

    private var emptyLayout: EmptyLayout? = null

    companion object {
        /**
         * Sets the callback, the prefill and the orientation, all of which are read later when the
         * view is built.
         */
        fun newInstance(emailAddressCallback: GetEmailAddressCallback, email: String?): EmailRegLoginFragment {
            val emailRegLoginFragment = EmailRegLoginFragment()
            emailRegLoginFragment.emailAddressCallback = emailAddressCallback
            emailRegLoginFragment.emailAddress = email
            emailRegLoginFragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return emailRegLoginFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Dialog on a pad gets the dialog layout and PortraitHalf on a non-pad gets the half
        // layout. Every other combination, such as Dialog on a phone or Landscape anywhere, gets
        // the full layout.
        val view: View = if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            inflater.inflate(R.layout.zenritec_sdk_module_account_email_reg_login_dialog_fragment, container, false)
        } else {
            if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reg_login_half_fragment, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reg_login_fragment, container, false)
            }
        }

        // initView has to run before initData, because initData changes the visibility of
        // changeToMobile, which initView looks up.
        initView(view)

        initData()

        return view
    }

    override fun onResume() {
        super.onResume()
        statistic("1002175")
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // A show/hide transaction does not call onResume, so the page event and the timer reset
        // are repeated here when the fragment becomes visible again.
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002175")
            pageInterTime = System.currentTimeMillis()
        }
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    private fun initView(view: View) {

        val closeIcon = view.findViewById<ImageView>(R.id.email_login_back)
        IHViewConfigUtils.setCloseICon(closeIcon, context!!)

        val title = view.findViewById<TextView>(R.id.email_login_title)
        IHViewConfigUtils.setTitleTextStyle(title)

        changeToMobile = view.findViewById(R.id.back_to_china_user_layout)

        val englishName = view.findViewById<TextView>(R.id.english_name)
        IHViewConfigUtils.setChangeRegionTextColor(englishName)

        val chineseName = view.findViewById<TextView>(R.id.chinese_name)
        IHViewConfigUtils.setChangeRegionTextColor(chineseName)

        val arrowImage = view.findViewById<ImageView>(R.id.arrow_image)
        IHViewConfigUtils.setChangeRegionImage(arrowImage)

        val emailEdit = view.findViewById<IHFormEditText>(R.id.email_login_name_text)
        IHViewConfigUtils.setFormEditTextStyle(emailEdit)

        val loginImg = view.findViewById<ImageView>(R.id.email_login_btn)
        if (context != null) {
            IHViewConfigUtils.setSubmitButtonImage(loginImg, context!!)
        }
        // Submit starts disabled and is enabled only by the text listener or the prefill below.
        loginImg.isClickable = false
        loginImg.isEnabled = false

        privacyCheckView = view.findViewById<IHLoginPrivacyCheckView>(R.id.email_login_pw_privacy)
        privacyCheckView?.statisticEventId = "1002176"

        emptyLayout = view.findViewById(R.id.reg_login_account_empty_layout)
        setEmptyLayoutBg()

        closeIcon.setOnClickListener {
            val params: MutableMap<String, Any> = LinkedHashMap()
            // Integer division truncates the stay to whole seconds: 2999 ms is reported as
            // duration 2.
            params["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000L
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002177", params)
            activity?.onBackPressed()
        }

        changeToMobile?.setOnClickListener {
            // Ignores the click when isFastDoubleClick reports it came too soon after the previous
            // one.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            statistic("1002179")

            changeToMobileLogin()
        }

        emailEdit.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                if (s != null) {
                    // A null Editable leaves the previous emailAddress in place.
                    emailAddress = s.toString()
                }

                //仅当邮箱格式有效时才允许提交
                loginImg.isClickable = !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(s.toString())
                loginImg.isEnabled = !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(s.toString())
            }
        }
        // Prefills the field only when emailAddress is non-empty, and enables submit only if that
        // address validates.
        if (!TextUtils.isEmpty(emailAddress)) {
            emailEdit.setText(emailAddress)
            loginImg.isClickable = StringUtils.isValidateEmail(emailAddress)
            loginImg.isEnabled = StringUtils.isValidateEmail(emailAddress)
        }

        loginImg.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            statistic("1002178")

            // Passes the edit text's current content, not the emailAddress field.
            checkPrivacyStatus(emailEdit.getText())
        }

        privacyCheckView?.setOnCheckedChanged((object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }
        }))
    }

    private fun initData() {
        val currentLoginType = IHAccountUIComponent.getInstance().currentLoginType
        val loginConfig = currentLoginType?.config
         // Only OnlyOverseas hides the switch-to-mobile entry. A null login type or null config
         // compares unequal and therefore leaves the entry visible.
         if (loginConfig?.loginSupportType == IHAccountLoginSupportType.OnlyOverseas) {
             changeToMobile?.visibility = View.GONE
         } else {
             changeToMobile?.visibility = View.VISIBLE
         }
    }

    private fun checkPrivacyStatus(email: String) {
        val activity = this.activity
        // The consent dialog needs a live activity, so nothing happens once the activity is gone
        // or finishing.
        if (activity == null || activity.isFinishing) {
            return
        }

        if (!isAgreePrivacy) {
            // A refusal ends the flow without sending anything. Agreement ticks the checkbox and
            // then sends the code.
            IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(activity,
                    object : IHPrivacyCompletionCallback {
                        override fun onCompletion(agree: Boolean) {
                            if (!agree) {
                                return
                            }
                            privacyCheckView?.setChecked(agree)
                            sendVerifyCode(email)
                        }
                    })
        } else {
            sendVerifyCode(email)
        }
    }

    private fun sendVerifyCode(email: String) {
        // Puts emptyLayout into show type TYPE_LOADING while the request runs. Either callback
        // resets it to TYPE_NORMAL, unless the activity is already gone, in which case both return
        // early.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        // Requests a quick-login code for the given address.
        IHAccountComponent.getInstance().sendCodeWithEmail(IHEmailType.IHEmailCodeTypeQuickLogin, email, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                val activity = this@EmailRegLoginFragment.activity
                if (activity == null || activity.isFinishing) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                // Continues the flow with the address the code was sent to and null as the second
                // argument.
                emailAddressCallback?.gotoNext(email, null)
            }

            override fun onFailure(failMessage: FailMessage?) {
                val activity = this@EmailRegLoginFragment.activity
                if (activity == null || activity.isFinishing) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                if (failMessage != null) {
                    // Prefers the message mapped by EmailErrorCode and falls back to the message
                    // in failMessage, then appends the code in parentheses. For example, code 1001
                    // with message "Invalid" produces "Invalid(1001)". A null failMessage shows no
                    // toast.
                    val msg = EmailErrorCode.getErrorMsg(failMessage.code) ?: failMessage.message
                    ToastUtils.showShort(msg + "(%d)".format(failMessage.code))
                }
            }
        })
    }

    private fun changeToMobileLogin() {
        val bundle = Bundle()
        // The class name of IHMobileLoginType is sent as the login_type value of the router
        // action.
        bundle.putString("login_type", IHMobileLoginType::class.java.name)
        ZenriTecRouter.getInstance().notifyAction("account_ui_change_login_type_action", bundle)
        // Finishes the host activity right after the change-login-type action is sent.
        activity?.finish()
    }

    /**
     * 设置居中内容容器background
     */
    private fun setEmptyLayoutBg() {
        // Follows the same branches as createView. Only dialog-on-pad and half-on-phone get a
        // container background, and every other case leaves emptyLayout's background unchanged.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else {
            if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }
}
