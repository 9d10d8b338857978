/*
 * First step of an email password reset. The user types an address, the next button is enabled
 * only while the text is a valid email, and tapping it asks IHAccountComponent to send a
 * reset-password code to that address. newInstance sets the prefilled address, the callback and
 * the current orientation type before the view is built, and createView uses that orientation to
 * choose the layout, background and guideline. On success the callback's gotoNext gets the email
 * so the host can move on; on failure a toast shows the error. Showing the page records an event
 * and restarts the timer that the back button reports.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.text.Editable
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
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailForgetAccountFragment : Fragment() {

    /**
     * Address to prefill; when null or empty the field is left as the layout has it.
     */
    private var emailAddress: String? = null
    /**
     * Stays Landscape unless newInstance replaces it.
     */
    private var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * When null, a successful send only clears the loading state.
     */
    private var emailAddressCallback: GetEmailAddressCallback? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Time in milliseconds when the page was last shown; the back button reports the seconds since
     * then.
     */
    private var pageInterTime: Long = 0

    companion object {
        /**
         * Values are set on the instance's fields rather than in the fragment's arguments, so they
         * exist only on this object.
         */
        fun newInstance(email: String?, emailAddressCallback: GetEmailAddressCallback): EmailForgetAccountFragment {
            val fragment = EmailForgetAccountFragment().apply {
                this.emailAddressCallback = emailAddressCallback
                emailAddress = email
                orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        statistic("1002136")
        pageInterTime = System.currentTimeMillis()
    }

    /**
     * When the host brings this fragment back with show() after hide(), onResume does not run, so
     * the page event and timer reset happen here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002136")
            pageInterTime = System.currentTimeMillis()
        }
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val layoutId: Int
        val view: View
        // Only Dialog on a pad gets the dialog layout; every other case, including Dialog on a
        // phone, uses the standard one.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                layoutId = R.layout.zenritec_sdk_module_account_email_reset_pw_account_dialog_fragment
                view = inflater.inflate(layoutId, container, false)
            } else {
                layoutId = R.layout.zenritec_sdk_module_account_email_reset_pw_account_fragment
                view = inflater.inflate(layoutId, container, false)
            }
        } else {
            layoutId = R.layout.zenritec_sdk_module_account_email_reset_pw_account_fragment
            view = inflater.inflate(layoutId, container, false)
        }

        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val backTextView: ImageView = view.findViewById(R.id.email_reset_account_back)
        IHViewConfigUtils.setBackICon(backTextView)
        val titleView: TextView = view.findViewById(R.id.email_reset_account_title)
        IHViewConfigUtils.setTitleTextStyle(titleView)
        val textView: IHFormEditText = view.findViewById(R.id.email_reset_account_text)
        IHViewConfigUtils.setFormEditTextStyle(textView)
        val nextBtn: ImageView = view.findViewById(R.id.email_reset_account_btn)
        context?.apply {
            IHViewConfigUtils.setSubmitButtonImage(nextBtn, this)
        }
        emptyLayout = view.findViewById(R.id.reset_account_empty_layout)
        setEmptyLayoutBg()

        // The button starts disabled; the listener below enables or disables it on each text
        // change.
        nextBtn.isClickable = false
        nextBtn.isEnabled=  false
        backTextView.setOnClickListener {
            var map = mutableMapOf<String,Any>()
            // Elapsed time is truncated by Long division: for example, 2500 ms since the page was
            // shown is reported as 2.
            val netTime = System.currentTimeMillis() - pageInterTime
            map["duration"] = netTime /1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002138",map)
            activity?.onBackPressed()

        }
        textView.textChangeListener = object: IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                // Both flags need non-empty text that StringUtils.isValidateEmail accepts; empty
                // text gives false without running the check.
                nextBtn.isClickable = !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(s.toString())
                nextBtn.isEnabled=  !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(s.toString())
            }
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            textView.setText(emailAddress)
        }
        IHEditUtils.getEditViewHintTextSize(context!!, textView.editText!!, getString(R.string.zenritec_sdk_module_account_email_input_email_hint), null)
        nextBtn.setOnClickListener {
            // Ignores rapid repeat taps so one tap sends only one code request.
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            statistic("1002137")
            val sendEmailStr = textView.getText()
            sendVerifyCode(sendEmailStr)
        }


    }

    /**
     * The background is replaced in only two cases: a pad in Dialog mode, and a phone in
     * PortraitHalf. Every other case keeps the layout's own background.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun setHalfTopGuideLine(view: View) {
        // On a phone in half-height portrait, the horizontal guideline moves to 5% of the parent's
        // height, which pulls the content toward the top.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            val guideLine: Guideline = view.findViewById(R.id.guide_line_horizontal)
            guideLine.setGuidelinePercent(0.05F)
        }
    }

    private fun sendVerifyCode(email: String) {
        // Shows type 2 while the request runs; both outcomes set type 0 again.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().sendCodeWithEmail(IHEmailType.IHEmailCodeTypeResetPassword, email, object: ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                // The reply can arrive after the activity has gone or is finishing; these checks
                // skip all UI work in that case.
                if (activity != null && activity?.isFinishing != true) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    failMessage?.apply {
                        // Uses the EmailErrorCode text for known codes and falls back to the
                        // server message. The code is appended, so code 5 gives something like
                        // "text(5)".
                        val toastMsg = EmailErrorCode.getErrorMsg(code) ?: message
                        val codeStr = String.format("(%d)", code)
                        ToastUtils.showShort(toastMsg + codeStr)
                    }
                }
            }

            override fun onSuccess(result: ResultMessage?) {
                if (activity != null && activity?.isFinishing != true) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // Passes the email with no password; the host uses it to open the verification
                    // step.
                    emailAddressCallback?.gotoNext(email, null)
                }
            }
        })
    }
}
