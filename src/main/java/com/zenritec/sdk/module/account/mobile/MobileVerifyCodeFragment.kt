/*
 * Shows the SMS verification-code step of mobile login: it inflates a layout chosen by orientation
 * and device type, styles its views, and wires up the code input and the resend, voice-code, back
 * and submit buttons. A completed code goes to accountLogin. That method shows the loading overlay
 * in emptyLayout and calls quickLoginWithMobile. On a non-null result it fires showLoadingListener
 * and hands the result to the current login type. The CountdownButton starts ticking as soon as
 * the view is built and after every successful send; while it ticks the voice-code button is
 * disabled, and its completion re-enables both buttons. Create it through newInstance so that
 * mobile, the listener and orientationType are set before onCreateView runs.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.type.IHSMSType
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
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 验证码界面
 */
class MobileVerifyCodeFragment  : Fragment() {
    /**
     * 当前界面展示方向类型
     */
    private var orientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape

    companion object {
        /**
         * Sets fields directly on the new instance rather than through arguments, so mobile,
         * showLoadingListener and orientationType live only in memory. orientationType is read
         * once here. An instance made by the no-argument constructor keeps the Landscape default,
         * a null mobile and no listener.
         */
        fun newInstance(
            mobile: String,
            showLoadingListener: IHLoginActivityShowLoading
        ): MobileVerifyCodeFragment {
            val fragment = MobileVerifyCodeFragment()
            fragment.mobile = mobile
            fragment.showLoadingListener = showLoadingListener
            // 获取当前界面方向
            val accountUiComponent: IHAccountUIComponent = IHAccountUIComponent.getInstance()
            fragment.orientationType = accountUiComponent.currentOrientationType
            return fragment
        }
    }

    /**
     * Phone number the codes are sent to and logged in with; it is passed as-is, possibly null, to
     * the SMS and login calls.
     */
    var mobile: String? = null
    var showLoadingListener: IHLoginActivityShowLoading? = null

    /**
     * Last value delivered by the input listener's onComplete. The submit button resends it, and
     * it stays null until a full code has been entered.
     */
    private var verifyCode: String? = null
    /**
     * Set in onResume. The back button subtracts it from the current time and divides by 1000 to
     * log whole seconds on the page, e.g. 12500 ms becomes 12.
     */
    private var pageInterTime: Long = 0

    internal var resendMsg: CountdownButton? = null
    private var noMessageBtn: TextView? = null
    internal var codeEditText: VerifyCodeEditText? = null
    internal var emptyLayout: EmptyLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only the Dialog orientation on a pad gets the dialog layout. Every other combination,
        // including Dialog on a phone, uses the standard verify-code layout.
        val parentView = if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            // 判断是否为pad横屏登录界面并设置
            val isPad = IHDeviceUtils.isPad(context!!.applicationContext)
            if (isPad) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_verify_code_dialog_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_verify_code_fragment,
                    container,
                    false
                )
            }
        } else {
            inflater.inflate(R.layout.zenritec_sdk_module_account_verify_code_fragment, container, false)
        }
        // initView runs before the toast, so the countdown has already started when the user is
        // told the SMS was sent. The toast fires on every view creation.
        initView(parentView)
        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))

        return parentView
    }

    /**
     * Finds and styles every view and puts the submit and voice-code buttons into a disabled
     * state. It then applies the half-screen and language tweaks, attaches the listeners and
     * starts the first countdown. The countdown starts only after its listener is set, so the
     * first tick already updates the voice-code button.
     */
    private fun initView(parentView: View) {
        val backBtn: ImageView = parentView.findViewById(R.id.mobile_verify_back)
        IHViewConfigUtils.setBackICon(backBtn)
        val title: TextView = parentView.findViewById(R.id.verify_code_title)
        IHViewConfigUtils.setTitleTextStyle(title)

        codeEditText = parentView.findViewById(R.id.verify_code_text)
        context?.let {
            // 设置样式
            IHViewConfigUtils.setVerifyEditText(it, codeEditText)
        }

        val mobilText1: TextView = parentView.findViewById(R.id.verify_code_mobile_num_text)
        // 设置信息文本样式
        IHViewConfigUtils.setCodeSendToMobileTextColor(mobilText1)

        noMessageBtn = parentView.findViewById(R.id.can_not_get_message)
        // The voice-code button starts disabled and greyed out; only the countdown's onComplete
        // turns it on.
        noMessageBtn?.isClickable = false
        noMessageBtn?.isEnabled = false
        IHViewConfigUtils.setVoiceCodeButtonTextColor(noMessageBtn!!, false)
        resendMsg = parentView.findViewById(R.id.resend_verify_code)

        resendMsg?.let {
            IHViewConfigUtils.setResendCodeButtonTextColor(it)
        }

        val doneBtn = parentView.findViewById<ImageView>(R.id.login_or_rigister_btn)
        context?.let {
            // 设置登录按钮属性
            IHViewConfigUtils.setSubmitButtonImage(doneBtn, it)
        }
        // Submit stays disabled until onComplete delivers a non-empty code.
        doneBtn.isEnabled = false
        doneBtn.isClickable = false
        emptyLayout = parentView.findViewById(R.id.verify_empty_layout)
        setEmptyLayoutBg()
        // 半屏调整
        setHalfTopGuideLine(parentView)
        // 设置英文适配
        setEnLayoutAdapter(parentView)
        // Logs the time spent on the page as a duration in seconds, then hands off to the
        // activity's back handling.
        backBtn.setOnClickListener {
            //手机号登录验证页-关闭
            val args = linkedMapOf<String, Any?>(
                "duration" to (System.currentTimeMillis() - pageInterTime) / 1000
            )
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002111", args)
            activity?.onBackPressed()
        }
        codeEditText?.setInputListener(object: VerifyCodeEditText.OnInputListener{
            // A completed code triggers login at once, so the submit button only repeats an
            // attempt. The button's enabled state follows whether the code is non-empty, e.g. an
            // empty string still reaches accountLogin but leaves the button disabled.
            override fun onComplete(code: String?) {
                verifyCode = code
                if (code != null) {
                    accountLogin(code)
                }
                doneBtn.isClickable = code != null && !TextUtils.isEmpty(code)
                doneBtn.isEnabled = code != null && !TextUtils.isEmpty(code)
            }

            // Any edit after completion disables submit until the next complete code. verifyCode
            // keeps the previous value meanwhile.
            override fun onInput() {
                doneBtn.isClickable = false
                doneBtn.isEnabled = false
            }
        })
        // 设置手机号码显示
        mobile?.let {
            // The mobile number fills the placeholder of the localized format string; with a null
            // mobile the layout's own text stays.
            mobilText1.text = String.format(getString(R.string.zenritec_sdk_module_account_sent_phone), it)
        }
        noMessageBtn?.setOnClickListener{
            // Clicks too close to a previous one are ignored, so only one request goes out.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // 获取语音验证码
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002110")
            // 2: 显示加载, 0: 隐藏
            emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
            // Requests a voice code. Both outcomes hide the overlay, and only success restarts the
            // countdown, which disables this button again until it finishes.
            IHAccountComponent.getInstance().sendAudioSMSWithMobile(IHSMSType.REGISTERORLOGIN, mobile, object :
                ZenriTecCallback {
                override fun onFailure(failMessage: FailMessage?) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // The failure toast appends the error code in parentheses, e.g. code 5 gives
                    // the message followed by (5); a null failMessage formats as (null).
                    if (isAdded) ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_send_sms_error) +
                            String.format("(%d)", failMessage?.code))
                }

                override fun onSuccess(result: ResultMessage?) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    if (isAdded) ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                    resendMsg?.startTicker()
                }
            })
        }

        resendMsg?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // 发送验证码
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002109")
            emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
            // Same flow as the voice request but for a text SMS. Success restarts the ticker
            // before showing the sent toast.
            IHAccountComponent.getInstance().sendSMSWithMobile(
                IHSMSType.REGISTERORLOGIN, mobile, object : ZenriTecCallback {
                    override fun onSuccess(result: ResultMessage?) {
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                        resendMsg?.let {
                            it.startTicker()
                        }
                        if (isAdded) ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                    }

                    override fun onFailure(failMessage: FailMessage?) {
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                        if (isAdded) ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_send_sms_error) + String.format("(%d)", failMessage?.code))
                    }
                })
        }

        // 重新获取按钮倒计时
        resendMsg?.setCountDownListener(object : CountdownButton.OnCountDownListener {
            // Each tick disables the voice-code button again and writes the remaining count into
            // its label. The isAdded check keeps resources from being read once the fragment is
            // detached.
            override fun onTicker(remain: Long) {
                noMessageBtn?.isClickable = false
                noMessageBtn?.isEnabled = false
                IHViewConfigUtils.setVoiceCodeButtonTextColor(noMessageBtn!!, false)
                if (isAdded) {
                    noMessageBtn?.let {
                        val tip1 = resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending)
                        it.text = String.format(tip1, remain)
                    }
                }
            }
            // When the countdown ends, the resend button is enabled again and the voice-code
            // button becomes clickable with its plain label.
            override fun onComplete() {
                resendMsg?.setButtonEnabled()
                noMessageBtn?.isClickable = true
                noMessageBtn?.isEnabled = true
                IHViewConfigUtils.setVoiceCodeButtonTextColor(noMessageBtn!!, true)
                if (isAdded) {
                    noMessageBtn?.text =
                        resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
                }
            }
        })
        // 显示倒计时
        resendMsg?.startTicker()
        // Manual submit reuses the last completed code; nothing happens while verifyCode is still
        // null.
        doneBtn.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (verifyCode != null) {
                accountLogin(verifyCode!!)
            }
        }
    }

    /**
     * 设置背景
     */
    private fun setEmptyLayoutBg() {
        // 判断屏幕方向
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            // 判断是否为pad横屏登录界面并设置
            val isPad = IHDeviceUtils.isPad(context!!.applicationContext)
            // A pad in Dialog mode gets the pad dialog background and returns early. Dialog on a
            // phone falls through, and because it is not PortraitHalf the container keeps its
            // default background.
            if (isPad) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }
        // 判断是否为竖屏半屏
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            // PortraitHalf applies the half-screen background only on phones; pads keep the
            // default.
            val isPad = IHDeviceUtils.isPad(activity!!.applicationContext)
            if (!isPad) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * 半屏场景下调整顶部屏
     */
    private fun setHalfTopGuideLine(parentView: View) {
        //判断当前界面方向
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            //判断是否为手机小屏并设置
            val isPad = IHDeviceUtils.isPad(this@MobileVerifyCodeFragment.activity!!.applicationContext)
            // On phones in PortraitHalf the top guideline moves to 5% of the parent, pulling the
            // content near the top edge. Pads and other orientations keep the layout's own value.
            if (!isPad) {
                val topGuideline: Guideline = parentView.findViewById(R.id.top_guide_line)
                topGuideline.setGuidelinePercent(0.05f)
            }
        }
    }

    // 非中文语言时调整布局方向和字号
    private fun setEnLayoutAdapter(parentView: View) {
        // Simplified and traditional Chinese keep the layout as designed. Every other language
        // stacks the no-message row vertically and shrinks its texts to 10sp.
        if (IHCoreConfig.getLanguage() == IHLanguageType.CN || IHCoreConfig.getLanguage() == IHLanguageType.TCN) {
            return
        }
        val messgageLayout =  parentView.findViewById<LinearLayout>(R.id.can_not_get_message_layout)
        messgageLayout.orientation = LinearLayout.VERTICAL

        val noGetMessageOne: TextView = parentView.findViewById<TextView>(R.id.can_not_get_message_one)
        noGetMessageOne.textSize = 10f

        noMessageBtn?.textSize = 10f
        // In landscape the title is also set to 22sp.
        if (IHLoginScreenUtils.isLandscape()) {
            val verifyCode =  parentView.findViewById<TextView>(R.id.verify_code_title)
            verifyCode.textSize = 22f
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume refocuses the code input, logs the page view and resets pageInterTime. The
        // back button's duration therefore counts from the latest resume.
        codeEditText?.let {
            it.onInitViewFocus()
        }
        //手机号登录验证页-展示
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002106")
        pageInterTime = System.currentTimeMillis()
    }

    /*
    * 验证码登录
    * */
    private fun accountLogin(code: String) {
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        // The login call needs the host activity. Both callbacks capture it as it and skip all UI
        // work once it is finishing.
        activity?.let {
            IHAccountComponent.getInstance()
                .quickLoginWithMobile(it, mobile, code, object : ZenriTecCallback {
                    override fun onFailure(failMessage: FailMessage?) {
                        if (it.isFinishing) { return }
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                        failMessage?.let {
                            // code 201提示文案调整
                            val args = linkedMapOf<String, Any?>(
                                "code" to failMessage.code,
                                "message" to failMessage.message
                            )
                            // The failure is logged with its code and message before any toast is
                            // shown.
                            IHStatisticsComponent.getInstance()
                                .onEventForSDKInternal("1002108", args)
                            // Code ERROR_CODE_SIM_CODE_ERROR replaces the server message with
                            // AccountErrorCode's text, while other codes show failMessage.message;
                            // both append the code, e.g. (201).
                            if (AccountErrorCode.ERROR_CODE_SIM_CODE_ERROR == failMessage.code){
                                val errorMsg = AccountErrorCode.getErrorMsg(AccountErrorCode.ERROR_CODE_SIM_CODE_ERROR)
                                ToastUtils.showShort(errorMsg + String.format("(%d)", failMessage.code))
                            }else{
                                ToastUtils.showShort(
                                    failMessage.message + String.format("(%d)", failMessage.code))
                            }
                        }
                    }

                    override fun onSuccess(result: ResultMessage?) {
                        if (it.isFinishing) { return }
                        //手机号登录验证页-点击完成
                        IHStatisticsComponent.getInstance()
                            .onEventForSDKInternal("1002107")
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                        // A non-null result triggers the activity's loading view, hides the
                        // keyboard and passes the result to the current login type. Returning here
                        // skips the failure toast that a null result gets.
                        result?.let {
                            showLoadingListener?.onShowLoading()
                            codeEditText?.let {
                                KeyboardUtils.hideKeyboard(it.editText)
                            }
                            IHAccountUIComponent.getInstance()
                                .currentLoginType?.callbackLoginInfo(result)
                            return
                        }
                        ToastUtils.showShort("登录失败")
                    }
                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁,停止计时
        resendMsg?.destroy()
        // 隐藏软键盘
        codeEditText?.let {
            // Hiding the keyboard needs the inner edit text, so it is checked for null first.
            if (it.editText != null) {
                KeyboardUtils.hideKeyboard(it.editText)
            }
        }
    }
}
