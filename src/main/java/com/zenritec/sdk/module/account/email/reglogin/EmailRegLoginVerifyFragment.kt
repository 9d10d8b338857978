/*
 * Shows the email verification-code screen that registers or logs a user in with a single request.
 * newInstance sets the email, loading listener and orientation. onCreateView then picks a layout
 * and initView wires its views. A complete code entry, or a tap on the verify button, calls
 * regOrLogin, which sends the email and code to quickLoginWithEmail and passes a successful result
 * to the current login type's callbackLoginInfo. The resend button requests a new code and
 * restarts its countdown, and statistics events are logged on resume, back, resend, success and
 * failure.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.type.IHEmailType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.KeyboardUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailRegLoginVerifyFragment : Fragment() {

    /**
     * Landscape is only a default; newInstance overwrites it, and the value picks the layout, the
     * background and the guideline position.
     */
    private var orientationType = IHAccountLoginViewOrientationType.Landscape
    private var emailAddress: String? = null
    /**
     * Holds the last code reported by onComplete, so the verify button can submit it again after a
     * failed attempt.
     */
    private var verifyCode: String? = null
    private var codeEditText: VerifyCodeEditText? = null
    private var resendMsg: CountdownButton? = null
    private var emptyLayout: EmptyLayout? = null
    private var showLoadingListener: IHLoginActivityShowLoading? = null

    /**
     * Set in every onResume, so the back-click duration is measured from the most recent resume;
     * 12,500 ms elapsed gives 12 after the integer division by 1000.
     */
    private var pageInterTime: Long = 0L

    companion object {
        /**
         * The fields are assigned directly on the instance, so a fragment built with the plain
         * constructor keeps the Landscape default and a null email.
         */
        fun newInstance(email: String?, showLoadingListener: IHLoginActivityShowLoading): EmailRegLoginVerifyFragment {
            val fragment = EmailRegLoginVerifyFragment()
            fragment.showLoadingListener = showLoadingListener
            fragment.emailAddress = email
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val registerView = createView(inflater, container)
        return registerView
    }

    /**
     * Only Dialog orientation on a pad uses the dialog layout; Dialog on a phone, Landscape and
     * PortraitHalf all share the regular layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                view = inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_dialog_fragment, container, false)
            } else {
                view = inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_fragment, container, false)
            }
        } else {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_reg_login_verify_code_fragment, container, false)
        }
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_reg_login_verify_back)
        IHViewConfigUtils.setBackICon(backView)

        val codeTitle = view.findViewById<TextView>(R.id.verify_code_title)
        IHViewConfigUtils.setTitleTextStyle(codeTitle)

        codeEditText = view.findViewById(R.id.verify_code_text)
        context?.let {
            IHViewConfigUtils.setVerifyEditText(it, codeEditText)
        }

        val codeSendToText = view.findViewById<TextView>(R.id.verify_code_email_num_text)
        IHViewConfigUtils.setCodeSendToMobileTextColor(codeSendToText)

        resendMsg = view.findViewById(R.id.resend_verify_code)
        resendMsg?.let {
            IHViewConfigUtils.setResendCodeButtonTextColor(it)
        }

        val verifyBtn = view.findViewById<ImageView>(R.id.login_or_rigister_btn)
        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(verifyBtn, it)
        }
        // The button starts disabled and becomes usable only when onComplete reports a non-empty
        // code; onInput disables it again while typing.
        verifyBtn.isEnabled = false
        verifyBtn.isClickable = false

        emptyLayout = view.findViewById(R.id.verify_empty_layout)
        setEmptyLayoutBg()

        setHalfTopGuideLine(view)

        setEnLayoutAdapter(view)

        // Logs the time on page in whole seconds with the back event, then lets the activity
        // handle the back press.
        backView.setOnClickListener {
            val map = mutableMapOf<Any?, Any?>()
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002184", map)
            activity?.onBackPressed()
        }

        // A complete code triggers regOrLogin right away, so the verify button mainly serves as a
        // way to resubmit the same code.
        codeEditText?.setInputListener(object : VerifyCodeEditText.OnInputListener {
            override fun onComplete(code: String?) {
                verifyCode = code
                if (code != null) {
                    regOrLogin(code)
                }
                // A null or empty code leaves the button disabled.
                verifyBtn.isClickable = (code != null && !TextUtils.isEmpty(code))
                verifyBtn.isEnabled = (code != null && !TextUtils.isEmpty(code))
            }

            override fun onInput() {
                verifyBtn.isClickable = false
                verifyBtn.isEnabled = false
            }
        })

        // The localized template receives the email as its format argument; with a null email the
        // text keeps whatever the layout defines.
        emailAddress?.let {
            val sendedPhoneTips: String = getString(R.string.zenritec_sdk_module_account_sent_phone)
            val format = String.format(sendedPhoneTips, it)
            codeSendToText.text = format
        }

        // The double-click guard drops rapid repeats. Loading (show type TYPE_LOADING) is shown
        // before the request and cleared to TYPE_NORMAL in both callbacks.
        resendMsg?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002183")
            emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
            // Uses the quick-login code type, the same flow regOrLogin completes with
            // quickLoginWithEmail.
            IHAccountComponent.getInstance().sendCodeWithEmail(IHEmailType.IHEmailCodeTypeQuickLogin, emailAddress, object : ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // Only a successful send restarts the countdown; after a failure the button
                    // stays as it was.
                    resendMsg?.startTicker()
                    if (isAdded) ToastUtils.showShort(
                            getString(R.string.zenritec_sdk_module_account_sent_sms_tip)
                    )
                }

                override fun onFailure(failedMessage: FailMessage?) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    if (isAdded) ToastUtils.showShort(
                            getString(R.string.zenritec_sdk_module_account_send_sms_error) + String.format("(%d)", failedMessage?.code)
                    )
                }
            })
        }
        // Re-enables the resend button when the countdown ends; individual ticks are ignored.
        resendMsg?.setCountDownListener(object : CountdownButton.OnCountDownListener {
            override fun onComplete() {
                resendMsg?.setButtonEnabled()
            }

            override fun onTicker(remaining: Long) {
            }
        })
        // The countdown starts as soon as the view is built, so resend is not available
        // immediately on entering the screen.
        resendMsg?.startTicker()

        verifyBtn.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (verifyCode != null) {
                regOrLogin(verifyCode!!)
            }
        }
    }

    /**
     * Only a pad in Dialog mode and a phone in PortraitHalf get an explicit background; every
     * other combination keeps the layout's own.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * On a phone in PortraitHalf the top guideline moves to 5% of the parent's height; pads and
     * other orientations keep the layout value.
     */
    private fun setHalfTopGuideLine(fragemntView: View) {
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
                && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            val topGuideLine = fragemntView.findViewById<Guideline>(R.id.top_guide_line)
            topGuideLine.setGuidelinePercent(0.05f)
        }
    }

    private fun setEnLayoutAdapter(fragemntView: View) {
        // Runs after setTitleTextStyle in initView, so this size overrides whatever that style
        // applied.
        if (IHCoreConfig.getLanguage() !== IHLanguageType.CN && IHCoreConfig.getLanguage() !== IHLanguageType.TCN && IHLoginScreenUtils.isLandscape()) {
            // 横屏且非中文时，标题字号调为22sp
            val codeTitle = fragemntView.findViewById<TextView>(R.id.verify_code_title)
            codeTitle.textSize = 22f
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested again on every resume, along with the page event and a fresh entry
        // timestamp.
        codeEditText?.onInitViewFocus()

        IHStatisticsComponent.getInstance().onEventForSDKInternal("1002180")
        pageInterTime = System.currentTimeMillis()
    }

    /**
     * Shows loading, then submits the stored email with the given code. Both callbacks return
     * early when the activity is gone or finishing, and in that case the loading state is left as
     * it is.
     */
    private fun regOrLogin(code: String) {
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().quickLoginWithEmail(emailAddress, code, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // The success event is logged before the result is checked, so it is recorded even
                // when resultMessage is null.
                statistic("1002181", null)
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                if (resultMessage == null) {
                    // A null result is treated as a failure, and -100 is inserted into the
                    // try-again message.
                    val loginError: String = String.format(
                            getString(R.string.zenritec_sdk_module_account_login_failed_try_again),
                            -100
                    )
                    ToastUtils.showShort(loginError)
                } else {
                    // The listener shows the activity-level loading and the keyboard is hidden
                    // before the result is handed to the current login type, which is skipped if
                    // none is set.
                    if (showLoadingListener != null) {
                        showLoadingListener!!.onShowLoading()
                    }
                    codeEditText?.let {
                        KeyboardUtils.hideKeyboard(it.editText)
                    }
                    val loginType = IHAccountUIComponent.getInstance().currentLoginType
                    loginType?.callbackLoginInfo(resultMessage)
                }
            }

            override fun onFailure(failedMessage: FailMessage?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                // A null failedMessage only clears the loading, with no event and no toast.
                if (failedMessage != null) {
                    statistic("1002182", mutableMapOf(Pair("code", failedMessage.code), Pair("message", failedMessage.message)))
                    // EmailErrorCode supplies a local message for known codes; otherwise the
                    // message from the failure is used, and the code is appended either way.
                    val errorStrId = EmailErrorCode.getErrorMsg(failedMessage.code)
                    val errorMsg = errorStrId ?: failedMessage.message
                    val codeTips = errorMsg + String.format("(%d)", failedMessage.code)
                    ToastUtils.showShort(codeTips)
                }
            }
        })
    }

    /**
     * Copies the optional data into a new map with nullable keys for the statistics call; null
     * data sends an empty map.
     */
    private fun statistic(eventId: String, data: MutableMap<Any, Any?>?) {
        val map = mutableMapOf<Any?, Any?>()
        if (data != null) {
            map.putAll(data)
        }
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId, map)
    }
}
