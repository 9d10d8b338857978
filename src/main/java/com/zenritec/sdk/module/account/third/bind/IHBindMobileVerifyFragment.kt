/*
 * Shows the SMS-code step of binding a mobile number during a third-party login, with resend and
 * voice-code buttons locked behind a countdown. The newInstance factory sets the mobile number,
 * the orientation and the next-step callback. onCreateView then inflates a layout chosen by
 * orientation and runs setup in a fixed order: find views, adjust the layout, fill text, attach
 * listeners and start the countdown. A completed code goes to bind, which calls
 * registerThirdFirst. On failure code 200002 it falls back to bindMobile, which either binds
 * directly or starts a QR flow. On success the result goes to the current login type and the host
 * activity finishes.
 */
package com.zenritec.sdk.module.account.third.bind

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.IHAccountBean
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton
import com.zenritec.sdk.module.account.third.bind.callback.GetBindMobileInfoCallback
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 绑定手机号验证界面
 */
class IHBindMobileVerifyFragment : Fragment() {

    private var mSentPhoneTextView: TextView? = null
    internal var mResendButton: CountdownButton? = null
    private var mCloseImageView: ImageView? = null
    private var mSmsEditView: VerifyCodeEditText? = null
    private var mSendAudioTextView: TextView? = null
    /**
     * Set only by newInstance. While it is null, initData leaves the phone text unset and a
     * completed code never triggers bind.
     */
    private var mMobile: String? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Start of the current visit, reset on resume and whenever the fragment is shown again; the
     * close handler turns the elapsed time into seconds.
     */
    private var pageInterTime: Long = 0
    /**
     * Defaults to Landscape until newInstance copies the current orientation. It chooses the
     * layout, the loading background and whether the top guideline moves.
     */
    private var orientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * Receives gotoNext(code) only from the QR branch of wxQRBind.
     */
    private var bitmapCallback: GetBindMobileInfoCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // Records the page event and restarts the visit timer each time the fragment resumes.
        this.statistic("1002155")
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible through show/hide does not trigger onResume, so the same event and
        // timer reset are repeated here. Clearing the code makes the user enter it again.
        if (!hidden) {
            this.statistic("1002155")
            pageInterTime = System.currentTimeMillis()
            mSmsEditView?.clearCode()
        }
    }

    /**
     * 统计数据
     *
     * @param eventId
     */
    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }


    /**
     * 创建view
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only Dialog on a pad uses the dialog layout. Dialog on a phone, Landscape and every
        // other type use the standard layout.
        val view = if (orientationType === IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_sms_dialog_fragment, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_sms_fragment, container, false)
            }
        } else {
            inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_sms_fragment, container, false)
        }
        // The order matters: later steps read the fields that initView assigns. initData disables
        // the buttons before initListener starts the ticker that keeps them disabled.
        this.initView(view)
        this.setHalfTopGuideLine(view)
        this.setEnLayoutAdapter(view)
        this.initData()
        this.initListener()
        return view
    }

    /**
     * 初始化view
     *
     * @param view
     */
    fun initView(view: View) {
        val titleTextView = view.findViewById<TextView>(R.id.verify_code_title)
        IHViewConfigUtils.setTitleTextStyle(titleTextView)
        // 关闭
        mCloseImageView = view.findViewById(R.id.iv_close)
        // Each id looked up with !! must exist in whichever layout was inflated, or the assertion
        // throws.
        IHViewConfigUtils.setBackICon(mCloseImageView!!)
        // 验证码输入
        mSmsEditView = view.findViewById(R.id.et_sms)
        context?.let {
            IHViewConfigUtils.setVerifyEditText(it, mSmsEditView)
        }
        // 已发送到手机号
        mSentPhoneTextView = view.findViewById(R.id.tv_sent_phone)
        IHViewConfigUtils.setCodeSendToMobileTextColor(mSentPhoneTextView!!)
        // 重发验证码
        mResendButton = view.findViewById(R.id.resend_verify_code)
        IHViewConfigUtils.setResendCodeButtonTextColor(mResendButton!!)

        mSendAudioTextView = view.findViewById(R.id.tv_send_audio_sms)
        emptyLayout = view.findViewById(R.id.empty_layout)
        this.setEmptyLayoutBg()
    }

    /**
     * 设置加载布局背景
     */
    private fun setEmptyLayoutBg() {
        // The background changes only for Dialog on a pad or PortraitHalf on a phone. All other
        // cases keep the layout's own background.
        if (orientationType === IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType === IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    private fun setHalfTopGuideLine(view: View) {
        if (orientationType === IHAccountLoginViewOrientationType.PortraitHalf) {
            // On a phone in PortraitHalf, the top guideline moves to 5% of the layout height.
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                val guideLine: Guideline = view.findViewById(R.id.guide_line_horizontal)
                guideLine.setGuidelinePercent(0.05f)
            }
        }
    }

    private fun setEnLayoutAdapter(view: View) {
        // For English text only, the can't-get-message row is stacked vertically. Its text and the
        // voice label shrink to 14sp on a pad or 10sp on a phone, and the title becomes 22sp in
        // landscape.
        if (IHCoreConfig.getLanguage() === IHLanguageType.EN) {
            val layout = view.findViewById<LinearLayout>(R.id.can_not_get_message_layout)
            layout.orientation = LinearLayout.VERTICAL
            val textView = view.findViewById<TextView>(R.id.can_not_get_message_one)
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                textView.textSize = 14f
                mSendAudioTextView?.textSize = 14f
            } else {
                textView.textSize = 10f
                mSendAudioTextView?.textSize = 10f
            }
            if (IHLoginScreenUtils.isLandscape()) {
                val title = view.findViewById<TextView>(R.id.verify_code_title)
                title.textSize = 22f
            }
        }
    }


    /**
     * 默认数据
     */
    private fun initData() {
        //短信验证码界面 请输入发送到+手机号码全类容+的验证码
        if (mMobile != null && mSentPhoneTextView != null) {
            val formatStr = getString(R.string.zenritec_sdk_module_account_sent_phone)
            // The format string receives the full mobile number as its single argument.
            mSentPhoneTextView!!.text = String.format(formatStr, mMobile)
        }
        // Nothing is sent here. The buttons are locked and the sent tip is shown as soon as the
        // view is created.
        setCountDownClickDisEnable()
        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        mSendAudioTextView?.setOnClickListener(View.OnClickListener { v ->
            statistic("1002160")
            // Requests a voice code of type BINDPHONENUM. On success the countdown restarts, and
            // the toast appears only while the fragment is added, because getString needs an
            // attached fragment.
            IHAccountComponent.getInstance().sendAudioSMSWithMobile(IHSMSType.BINDPHONENUM, mMobile, object : ZenriTecCallback {
                override fun onFailure(failMessage: FailMessage) {
                    ToastUtils.showFailMessage(failMessage)
                }

                override fun onSuccess(result: ResultMessage?) {
                    mResendButton?.startTicker()
                    if (isAdded) {
                        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                    }
                }
            })
        })
        //关闭
        mCloseImageView?.setOnClickListener(View.OnClickListener { v ->
            val params: MutableMap<String, Any?> = LinkedHashMap()
            // Integer division drops the remainder, so a 12,500 ms visit is reported as 12.
            params["duration"] = ((System.currentTimeMillis() - pageInterTime) / 1000)
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002158", params)
            // Closing hands over to the activity's back handling instead of finishing it directly.
            activity?.onBackPressed()
        })
        mSmsEditView?.setInputListener(object : VerifyCodeEditText.OnInputListener {
            override fun onComplete(code: String?) {
                // Binding starts automatically when the code field reports completion; there is no
                // submit button.
                if (mMobile != null && code != null) {
                    this@IHBindMobileVerifyFragment.bind(mMobile!!, code)
                }
            }

            override fun onInput() {
            }
        })
        //    重发验证码
        mResendButton?.setOnClickListener(View.OnClickListener { v ->
            statistic("1002159")
            // The resend request uses the BINDPHONENUM SMS type. Its failure shows a fixed
            // error string instead of the server message.
            IHAccountComponent.getInstance().sendSMSWithMobile(IHSMSType.BINDPHONENUM, mMobile, object : ZenriTecCallback {
                override fun onSuccess(code: ResultMessage) {
                    mResendButton?.startTicker()
                    if (isAdded) {
                        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                    }
                }

                override fun onFailure(failMessage: FailMessage?) {
                    if (isAdded) {
                        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_send_sms_error))
                    }
                }
            })
        })
        mResendButton?.setCountDownListener(object : CountdownButton.OnCountDownListener {
            override fun onComplete() {
                // When the countdown ends, both the resend and voice controls are re-enabled and
                // the voice label returns to its normal text.
                mResendButton?.setButtonEnabled()
                setCountDownViewClickEnable()
                if (isAdded) {
                    mSendAudioTextView?.text = resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
                }
            }

            override fun onTicker(remain: Long) {
                // Every tick locks both controls again and writes the remaining count into the
                // voice label through its format string.
                setCountDownClickDisEnable()
                if (isAdded && mSendAudioTextView != null) {
                    val sendTips = resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending)
                    mSendAudioTextView?.text = String.format(sendTips, remain)
                }
            }
        })
        // 开始倒计时
        mResendButton?.startTicker()
    }

    /**
     * Enables the resend and voice controls and recolors the voice label. mSendAudioTextView must
     * already be assigned, or the assertion throws.
     */
    fun setCountDownViewClickEnable() {
        mResendButton?.isClickable = true
        mResendButton?.isEnabled = true
        mSendAudioTextView?.isClickable = true
        mSendAudioTextView?.isEnabled = true
        IHViewConfigUtils.setVoiceCodeButtonTextColor(mSendAudioTextView!!, true)
    }

    /**
     * The opposite of setCountDownViewClickEnable, with the same non-null requirement on
     * mSendAudioTextView.
     */
    fun setCountDownClickDisEnable() {
        mResendButton?.isClickable = false
        mResendButton?.isEnabled = false
        mSendAudioTextView?.isClickable = false
        mSendAudioTextView?.isEnabled = false
        IHViewConfigUtils.setVoiceCodeButtonTextColor(mSendAudioTextView!!, false)
    }

    /**
     * 短信验证绑定手机号
     *
     * @param mobile
     * @param code
     */
    fun bind(mobile: String, code: String) {
        // Show type 2 marks the request in progress. Each callback path resets it to 0, except the
        // 200002 branch, where bindMobile's own callbacks reset it.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        activity?.let {
            IHAccountComponent.getInstance().registerThirdFirst(it, mobile, code,  object : ZenriTecCallback {
                override fun onFailure(msg: FailMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    val params: MutableMap<String, Any?> = LinkedHashMap()
                    params["code"] = msg.code
                    params["message"] = msg.message
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1002157", params)
                    // Failure code ErrorCodeThirdChannelNotRegister sends the same mobile and code
                    // to bindMobile as a second step. Any other code restores the layout and shows
                    // the server message.
                    if (msg.code == AccountErrorCode.ErrorCodeThirdChannelNotRegister) {
                        this@IHBindMobileVerifyFragment.bindMobile(mobile, code)
                    } else {
                        this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                        ToastUtils.showFailMessage(msg)
                    }
                }

                override fun onSuccess(result: ResultMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // A null current login type skips the result hand-off, but the activity still
                    // finishes.
                    val loginType = IHAccountUIComponent.getInstance().currentLoginType
                    loginType?.callbackLoginInfo(result)
                    statistic("1002156")
                    this@IHBindMobileVerifyFragment.activity?.finish()
                }
            })
        }

    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param code
     */
    fun bindMobile(mobile: String, code: String) {
        // true only when the current account exists and its channelType equals "3"; a null account
        // leads to normalBind.
        val isH5Render = IHAccountComponent.getInstance().getCurrentAccount()?.channelType == "3"
        //渠道类型为3且未安装微信时走二维码绑定
        if (isH5Render && !IHAppUtils.isWechatInstalled()) {
            this@IHBindMobileVerifyFragment.wxQRBind(mobile, code)
        } else {
            this@IHBindMobileVerifyFragment.normalBind(mobile, code)
        }
    }

    private fun normalBind(mobile: String, code: String) {
        activity?.let {
            // Direct bind. Success returns login info through the current login type and finishes
            // the activity, without the success statistic that bind records.
            IHAccountComponent.getInstance().bindMobile(it, mobile, code, object : ZenriTecCallback {
                override fun onFailure(msg: FailMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    ToastUtils.showFailMessage(msg)
                }

                override fun onSuccess(result: ResultMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    //登录信息返回
                    val loginType = IHAccountUIComponent.getInstance().currentLoginType
                    loginType?.callbackLoginInfo(result)
                    this@IHBindMobileVerifyFragment.activity?.finish()
                }
            })
        }

    }

    private fun wxQRBind(mobile: String, code: String) {
        activity?.let {
            // This overload takes two callbacks: the first reports QR creation and the second
            // reports the final bind result. Both reset the loading layout.
            IHAccountComponent.getInstance().bindMobile(it, mobile, code, object : IHCreateQRCodeCallback {
                override fun onSuccess(qrcodeImgPath: String?, imgBuf: ByteArray?) {
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // The QR path and bytes are ignored; only the SMS code is passed to the next
                    // step.
                    this@IHBindMobileVerifyFragment.bitmapCallback?.gotoNext(code)
                }

                override fun onFailure(msg: FailMessage?) {
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    ToastUtils.showFailMessage(msg)
                }
            }, object : ZenriTecCallback {
                override fun onFailure(msg: FailMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    ToastUtils.showFailMessage(msg)
                }

                override fun onSuccess(result: ResultMessage) {
                    //activity已销毁则忽略回调
                    if (IHActivityUtils.isDestroy(this@IHBindMobileVerifyFragment.activity)) return
                    this@IHBindMobileVerifyFragment.emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    //登录信息返回
                    val loginType = IHAccountUIComponent.getInstance().currentLoginType
                    loginType?.callbackLoginInfo(result)
                    // Final bind success in the QR flow ends the same way as normalBind: login
                    // info is returned and the activity finishes.
                    this@IHBindMobileVerifyFragment.activity?.finish()
                }
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the countdown button release its ticker when the fragment is destroyed.
        mResendButton?.destroy()
    }

    companion object {

        /**
         * The values are assigned straight to fields before the fragment is attached. The
         * orientation is read once here, so a later change on IHAccountUIComponent does not reach
         * an existing instance.
         */
        fun newInstance(mobile: String, callback: GetBindMobileInfoCallback): IHBindMobileVerifyFragment {
            val fragment = IHBindMobileVerifyFragment()
            // 手机号码
            fragment.mMobile = mobile
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.bitmapCallback = callback
            return fragment
        }
    }
}
