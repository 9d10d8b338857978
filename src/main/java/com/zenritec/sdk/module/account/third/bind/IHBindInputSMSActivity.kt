/*
 * Second step of the bind flow: shows the number received in the "mobile" extra and lets the user
 * ask for a fresh text code or a voice code. It then submits the typed code to registerThirdFirst
 * to complete the third-party registration. onCreate must run initView before initData and
 * initListener, because both act only on views that were found. A CountdownButton drives the
 * controls: each tick keeps the resend button and voice link disabled and shows the remaining
 * count, and completion enables both again. After a successful bind, the login result goes to the
 * current login type and the screen closes.
 */
package com.zenritec.sdk.module.account.third.bind

import android.widget.ImageView
import android.widget.TextView
import android.os.Bundle
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton

@Deprecated("no used")
open class IHBindInputSMSActivity :IHBaseLoginActivity() {

    private var mSentPhoneTextView: TextView? = null
    private var mSendAudioTextView: TextView? = null
    var mResendButton: CountdownButton? = null
    private var mSmsEditView: VerifyCodeEditText? = null
    /**
     * Read once from the intent in initData. When the extra is missing it stays null, which blocks
     * binding in onComplete, and null is then passed to the send calls.
     */
    private var mMobile: String? = null
    private var mCloseImageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_bind_input_sms_fragment
    }

    fun initView() {
        mCloseImageView = findViewById(R.id.iv_close)
        mSmsEditView = findViewById(R.id.et_sms)
        mSentPhoneTextView = findViewById(R.id.tv_sent_phone)
        mResendButton = findViewById(R.id.resend_verify_code)
        mSendAudioTextView = findViewById(R.id.tv_send_audio_sms)
    }

    private fun initData() {
        mMobile = intent.getStringExtra("mobile")
        if (mMobile != null && mSentPhoneTextView != null) {
            val sentSms: String =
                String.format(getString(R.string.zenritec_sdk_module_account_sent_phone), mMobile)
            mSentPhoneTextView!!.text = sentSms
        }
        // Both controls start disabled. The ticker started at the end of initListener keeps them
        // that way until its first countdown completes.
        setCountDownClickDisEnable()
        // The first code was already requested by the previous screen, so this toast only confirms
        // it; no request is made here.
        ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
    }

    private fun initListener() {

        //发送语音验证码
        if (mSendAudioTextView != null) {
            mSendAudioTextView!!.setOnClickListener {
                // Voice code for the BINDPHONENUM type. There is no destroy check in these
                // callbacks, so they may run after the screen has finished.
                IHAccountComponent.getInstance().sendAudioSMSWithMobile(
                    IHSMSType.BINDPHONENUM,
                    mMobile,
                    object : ZenriTecCallback {
                        override fun onSuccess(result: ResultMessage?) {
                            if (mResendButton != null) {
                                // A successful request restarts the countdown, which disables both
                                // controls again through onTicker.
                                mResendButton!!.startTicker()
                            }
                            ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                        }

                        override fun onFailure(failMessage: FailMessage) {
                            ToastUtils.showFailMessage(failMessage)
                        }
                    })
            }
        }
        //关闭按钮点击事件
        if (mCloseImageView != null) {
            mCloseImageView!!.setOnClickListener {
                finish()
            }
        }

        //输入验证码
        if (mSmsEditView != null) {
            mSmsEditView!!.setInputListener(object : VerifyCodeEditText.OnInputListener {
                override fun onInput() {
                }

                // Binding runs only when both the mobile and the completed code are non-null;
                // otherwise the finished input is ignored.
                override fun onComplete(code: String?) {
                    if (mMobile != null && code != null) {
                        bind(mMobile!!, code)
                    }
                }
            })
        }
        if (mResendButton != null) {
            mResendButton!!.setOnClickListener {
                // Asks for a text code of type BINDPHONENUM and, on success, restarts the
                // countdown just as the voice path does.
                IHAccountComponent.getInstance()
                    .sendSMSWithMobile(
                        IHSMSType.BINDPHONENUM, mMobile,
                        object : ZenriTecCallback {
                            override fun onSuccess(result: ResultMessage) {
                                if (mResendButton != null) {
                                    mResendButton!!.startTicker()
                                }
                                ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_sent_sms_tip))
                            }

                            override fun onFailure(e: FailMessage?) {
                                // Failures show a fixed send-error string rather than the
                                // FailMessage, unlike the voice path, which shows the message
                                // itself.
                                ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_send_sms_error))
                            }
                        })
            }
        }
        if (mResendButton != null) {
            mResendButton!!.setCountDownListener(object : CountdownButton.OnCountDownListener {
                override fun onTicker(remain: Long) {
                    // Called on every tick, so anything that enables the controls during a
                    // countdown is undone by the next tick. With a remain of 30, the voice label
                    // shows the sending string with 30 filled in.
                    setCountDownClickDisEnable()
                    if (mSendAudioTextView != null) {
                        mSendAudioTextView!!.text =
                            String.format(resources.getString(R.string.zenritec_sdk_module_account_voice_sms_sending), remain)
                    }
                }

                override fun onComplete() {
                    if (mResendButton != null) {
                        // Only at the end of the countdown are the button and voice link enabled,
                        // and the voice label is reset to its idle text.
                        mResendButton!!.setButtonEnabled()
                    }
                    setCountDownViewClickEnable()
                    if (mSendAudioTextView != null) {
                        mSendAudioTextView!!.text =
                            resources.getString(R.string.zenritec_sdk_module_account_voice_sms)
                    }
                }
            })
        }
        if (mResendButton != null) {
            // The first countdown starts at once, because a code was already sent before this
            // screen opened.
            mResendButton!!.startTicker()
        }
    }

    /**
     * Enables and makes clickable both the resend button and the voice link, skipping whichever
     * view was not found.
     */
    fun setCountDownViewClickEnable() {
        if (mResendButton != null) {
            mResendButton!!.isClickable = true
        }
        if (mResendButton != null) {
            mResendButton!!.isEnabled = true
        }
        if (mSendAudioTextView != null) {
            mSendAudioTextView!!.isClickable = true
        }
        if (mSendAudioTextView != null) {
            mSendAudioTextView!!.isEnabled = true
        }
    }

    /**
     * Reverse of setCountDownViewClickEnable; initData and every countdown tick call it.
     */
    fun setCountDownClickDisEnable() {
        if (mResendButton != null) {
            mResendButton!!.isClickable = false
        }
        if (mResendButton != null) {
            mResendButton!!.isEnabled = false
        }
        if (mSendAudioTextView != null) {
            mSendAudioTextView!!.isClickable = false
        }
        if (mSendAudioTextView != null) {
            mSendAudioTextView!!.isEnabled = false
        }
    }

    /**
     * Sets page status to 1 for the request. On success the status is not reset, because the
     * screen finishes anyway.
     */
    fun bind(mobile: String, code: String) {
        setPageStatus(1)
        IHAccountComponent.getInstance().registerThirdFirst(this, mobile, code, object :
            ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage) {
                if (!IHActivityUtils.isDestroy(this@IHBindInputSMSActivity)) {
                    // If currentLoginType is null, the result is dropped without any callback, and
                    // the screen still finishes.
                    IHAccountUIComponent.getInstance().currentLoginType?.callbackLoginInfo(resultMessage)
                    finish()
                }
            }

            override fun onFailure(failMessage: FailMessage) {
                // On failure, the page status returns to 0 and the error is shown, so the user can
                // edit the code and submit again.
                if (!IHActivityUtils.isDestroy(this@IHBindInputSMSActivity)) {
                    setPageStatus(0)
                    ToastUtils.showFailMessage(failMessage)
                }
            }
        })
    }
}
