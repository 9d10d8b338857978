/*
 * Collects the numeric code sent to an email address, checks it through IHAccountComponent, and on
 * success hands the address and code to the GetEmailAddressCallback given to newInstance.
 * createView picks a layout from the orientation type and device class, then initView wires the
 * back button, the submit button and the input field. The submit button stays disabled while the
 * field is empty, and each tap runs verifyCode. onResume records when the page was shown so the
 * back handler can report the time spent. Every statistics event goes through statistic, which
 * tags it with the code type passed at creation.
 */
package com.zenritec.sdk.module.account.email

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.util.BaseUiUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

// Page for entering the verification code sent to an email address
class EmailVerifyFragment : Fragment() {

    private var emailAddressCallback: GetEmailAddressCallback? = null
    private var emailAddress: String? = null
    /**
     * Landscape is only a default; newInstance overwrites it with the orientation that
     * IHAccountUIComponent currently reports.
     */
    private var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape
    private var emptyLayout: EmptyLayout? = null
    /**
     * Attached to every statistics event as "codeType" and never read for anything else.
     */
    private var pageCodeType = 0

    /**
     * Set in onResume and read by the back handler, so the reported duration counts from the
     * latest resume.
     */
    private var pageInterTime = 0L //页面停留时长
    private var verifyEdit: IHFormEditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only a pad in Dialog mode gets the dialog layout; a phone in Dialog mode and every other
        // orientation use the plain verify layout.
        val view: View =
            if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
                //dialog模式
                if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                    //pad 适配
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_reset_verify_dialog_fragment,
                        container,
                        false
                    )
                } else {
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_verify_fragment,
                        container,
                        false
                    )
                }
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_verify_fragment, container, false)
            }
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_reset_verify_back)
        IHViewConfigUtils.setBackICon(backView)

        val titleView = view.findViewById<TextView>(R.id.email_reset_verify_title)
        IHViewConfigUtils.setTitleTextStyle(titleView)

        val tipsView = view.findViewById<TextView>(R.id.email_verify_tips)
        IHViewConfigUtils.setVerifyTipsTextStyle(tipsView)

        verifyEdit = view.findViewById(R.id.email_reset_verify_text)
        IHViewConfigUtils.setFormEditTextStyle(verifyEdit!!)

        val submitView = view.findViewById<ImageView>(R.id.email_reset_verify_btn)
        context?.let { IHViewConfigUtils.setSubmitButtonImage(submitView, it) }
        // The button starts disabled and is enabled only by the text-change listener below once
        // the field holds at least one character.
        submitView.isClickable = false
        submitView.isEnabled = false

        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

        backView.setOnClickListener {
            val params = mutableMapOf<Any,Any?>()
            // Milliseconds are divided as a Long and truncated to whole seconds, so a stay of
            // 125900 ms is reported as 125.
            params["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            statistic("1002142", params)
            activity?.onBackPressed()
        }
        // The title shows the address inside a formatted string; a null address is passed to
        // String.format as it is.
        val sentText = String.format(getString(R.string.zenritec_sdk_module_account_sent_phone), emailAddress)
        titleView.text = sentText
        verifyEdit?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                submitView.isClickable = !TextUtils.isEmpty(s)
                submitView.isEnabled = !TextUtils.isEmpty(s)
            }
        }
        verifyEdit?.editText?.apply {
            // Limits input to the ten decimal digits, so the code sent to verifyCode holds no
            // other characters.
            keyListener = DigitsKeyListener.getInstance("0123456789")
            val vto = this.viewTreeObserver
            val textSize = this.textSize
            // Captured outside the listener, so the reduced size carries over between layout
            // passes and can only shrink, never grow back.
            var tempSize = textSize
            val offsetSize = this@EmailVerifyFragment.resources.getDimensionPixelOffset(R.dimen.sp_1)
            vto.addOnGlobalLayoutListener {
                // Global layout callbacks can fire after the fragment is detached, and getString
                // and resources need it to be attached.
                if (!isAdded) {
                    return@addOnGlobalLayoutListener
                }
                // This sets the size on the EditText's own paint, which is why the original size
                // is restored at the end of the listener.
                val measureStrTmp = paint.apply { this.textSize = tempSize }
                //设置提示文字
                val value = getString(R.string.zenritec_sdk_module_account_email_input_verify_code_hint)
                var textLength = measureStrTmp.measureText(value)
                hint = value
                // Steps the size down by one R.dimen.sp_1 offset per pass until the hint fits the
                // field width. If the hint already fits, the hint size stays equal to the input
                // size.
                while (textLength > this.width) {
                    tempSize -= offsetSize
                    measureStrTmp.textSize = tempSize
                    textLength = measureStrTmp.measureText(value)
                }
                // 设置提示性文字字体大小 与输入字体大小不一样
                BaseUiUtil.setEditTextHintTextSize(this, value, tempSize.toInt())
                //重置原有字体大小
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
        }
        submitView.setOnClickListener {
            // Drops taps that IHViewUtils treats as a fast repeat, so a double tap cannot start
            // two verification requests.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            verifyCode(verifyEdit!!.getText())
        }
    }

    //设置页面loading背景
    private fun setEmptyLayoutBg() {
        // A pad in Dialog mode gets the pad background and returns early. Only a phone in
        // PortraitHalf gets the half-screen background. All other cases keep the layout's own
        // background.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                //pad 适配
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            //半竖屏
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    //设置半屏模式下设置阴影的最顶端几乎位于顶端,如需修改根据ui效果更改
    private fun setHalfTopGuideLine(view: View) {
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            //半竖屏
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                //pad 不是半竖屏
                val horizonLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
                // Puts the horizontal guideline at 5% of the parent's height, which applies only
                // to phones in PortraitHalf mode.
                horizonLine.setGuidelinePercent(0.05f)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the page restores the field's initial focus.
        verifyEdit?.onInitViewFocus()
        statistic("1002139", null)
        pageInterTime = System.currentTimeMillis()
    }

    // verify email code
    private fun verifyCode(inputCode: String) {
        // Set to 2 before the request; both callbacks set it back to 0 before doing anything else.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().verifyCodeWithEmail(
            emailAddress,
            inputCode,
            object : ZenriTecCallback {
                override fun onSuccess(message: ResultMessage?) {
                    // Skips all UI work and the next-step callback if the host activity is gone or
                    // finishing.
                    if (activity == null || activity?.isFinishing == true) return
                    statistic("1002140", null)
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // The non-null assertion on emailAddress means the page must have been created
                    // with an address for this call to succeed.
                    emailAddressCallback?.gotoNext(emailAddress!!, inputCode)
                }

                override fun onFailure(message: FailMessage?) {
                    if (activity == null || activity?.isFinishing == true) return
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    message?.let {
                        val params = mutableMapOf<Any,Any?>()
                        params["code"] = message.code
                        params["message"] = message.message
                        statistic("1002141", params)
                        // A known error code uses the local message, and any other code falls back
                        // to the server's text. Either way the numeric code is appended, so code
                        // 1001 shows as the message followed by "(1001)".
                        val code = EmailErrorCode.getErrorMsg(message.code)
                        val content = code ?: message.message
                        val extContent = String.format("(%d)",message.code)
                        ToastUtils.showShort(content+extContent)
                    }
                }
            })
    }

    companion object {
        /**
         * The callback, address, orientation and code type are set only here, so the fragment
         * needs this factory rather than its bare constructor.
         */
        fun newInstance(
            email: String?, emailAddressCallback: GetEmailAddressCallback,
            codeType: Int,
        ): EmailVerifyFragment {
            return EmailVerifyFragment().apply {
                this.emailAddressCallback = emailAddressCallback
                this.emailAddress = email
                this.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
                this.pageCodeType = codeType
            }
        }
    }

    private fun statistic(eventId: String, params:Map<Any,Any?>?){
        val bundle = mutableMapOf<Any,Any?>()
        // codeType is written first and the caller's params are merged afterwards. A params entry
        // with the key "codeType" would replace the page value.
        bundle["codeType"] = pageCodeType
        params?.let {
            bundle.putAll(it)
        }
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId, bundle)
    }
}
