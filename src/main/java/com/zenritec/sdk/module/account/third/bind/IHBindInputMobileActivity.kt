/*
 * Collects a mobile number, asks the account component to send a bind-phone SMS code to it, and on
 * success opens the SMS input screen that matches the current screen orientation. The number is
 * passed along as the "mobile" extra. onCreate lets the base class build the layout from
 * getContentViewLayoutId before initView looks up the views and wires the listeners. The send
 * button is turned on only by the text listener. The page status is set to 1 while the request
 * runs and back to 0 when it answers, unless the activity has already been destroyed.
 */
package com.zenritec.sdk.module.account.third.bind

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils

/**
 * 绑定第三方手机号码
 */
@Deprecated("no used")
open class IHBindInputMobileActivity :IHBaseLoginActivity() {
    private var mPhoneEditText: IHFormEditText? = null
    private var mSendSMSBtn: Button? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState);
        initView();
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_bind_input_phone_fragment;
    }

    fun initView() {
        mPhoneEditText = findViewById(R.id.et_phone)
        // Runs after every edit. Both clickable and enabled need at least 13 characters, so 12
        // characters leaves the send button off and 13 turns it on.
        mPhoneEditText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                //设置发送验证码按钮对应的属性
                if (mSendSMSBtn != null) {
                    mSendSMSBtn!!.isClickable = !TextUtils.isEmpty(s) && s!!.length >= 13
                }
                if (mSendSMSBtn != null) {
                    mSendSMSBtn!!.isEnabled = !TextUtils.isEmpty(s) && s!!.length >= 13
                }
            }
        }
        // The button is looked up after the text listener is registered. That listener checks it
        // for null, so an edit that arrives before this line leaves it untouched.
        mSendSMSBtn = findViewById(R.id.btn_send_sms)
        mSendSMSBtn?.setOnClickListener {
            // When IHViewUtils.isFastDoubleClick reports a repeated tap, the click returns at once
            // and no SMS request is sent.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            // The text is read at tap time and captured by both callbacks, so the number sent is
            // the same one later passed to the next screen.
            val mobile: String? = mPhoneEditText?.getText()
            setPageStatus(1)

            IHAccountComponent.getInstance().sendSMSWithMobile(
                IHSMSType.BINDPHONENUM,
                mobile,
                object : ZenriTecCallback {
                    override fun onSuccess(result: ResultMessage?) {
                        // Callbacks can arrive after the screen has closed; this check stops them
                        // from changing page status or starting another activity then.
                        if (!IHActivityUtils.isDestroy(this@IHBindInputMobileActivity)) {
                            setPageStatus(0)
                            val cls: Class<out Activity?> = if (IHLoginScreenUtils.isLandscape()) {
                                //横
                                IHBindInputSMSLandscapeActivity::class.java
                            } else {
                                //竖
                                IHBindInputSMSPortraitActivity::class.java
                            }
                            val intent = Intent(this@IHBindInputMobileActivity, cls)
                            // The SMS input screens read this same "mobile" key in initData to
                            // show the number and to request further codes.
                            intent.putExtra("mobile", mobile)
                            startActivity(intent)
                        }
                    }

                    override fun onFailure(failMessage: FailMessage) {
                        if (!IHActivityUtils.isDestroy(this@IHBindInputMobileActivity)) {
                            setPageStatus(0)
                            ToastUtils.showFailMessage(failMessage)
                        }
                    }
                })
        }

    }
}
