/*
 * Shows the screen that follows an email sign-up, where the user waits to confirm their address
 * and can resend the confirmation mail. The fragment gets its address, password and a verification
 * observer from newInstance. initView builds the UI and registers that observer on the shared
 * email-verify LiveData for the fragment's lifetime. A resend request first tries
 * resendVerifyEmail and falls back to a full sign-up for failure codes 233 and 235. Either success
 * starts a 60-second countdown that disables the resend link. The close button shows a
 * confirmation dialog the first time and finishes the activity on any later press.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.utils.notification.IHNotificationCenter
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * <pre>
 *     desc   : 邮箱注册确认
 * </pre>
 */
class EmailSignUpCompleteFragment : Fragment() {

    /**
     * These three fields are set only by newInstance; nothing in this fragment writes them into or
     * reads them from arguments or saved state.
     */
    private var mVerifyObserver: Observer<ResultMessage>? = null
    private var emailAddress: String? = null
    private var emailPassword: String? = null

    /**
     * Becomes true once the close dialog has been shown and is never reset, so every later close
     * press finishes the activity at once.
     */
    private var isShowCloseDialog = false

    private var resendEmailText: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Set in every onResume; the back handler subtracts it from the current time to report how
     * long the page stayed visible.
     */
    private var pageInterTime: Long = 0

    companion object {

        /**
         * Use this instead of the constructor, because it is the only place the email, password
         * and observer fields get values.
         */
        fun newInstance(
            email: String,
            password: String?,
            verifyObserver: Observer<ResultMessage>
        ): EmailSignUpCompleteFragment {
            val fragment = EmailSignUpCompleteFragment()
            fragment.emailAddress = email
            fragment.emailPassword = password
            fragment.mVerifyObserver = verifyObserver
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

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view =
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_complete_fragment,
                container,
                false
            )
        initView(view)
        return view
    }

    /**
     * Runs from onCreateView, so it runs again each time the view is recreated.
     */
    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_register_complete_back)
        val closeView = view.findViewById<ImageView>(R.id.email_register_complete_close)
        val tipsTwoView = view.findViewById<TextView>(R.id.email_tips_two)
        resendEmailText = view.findViewById(R.id.bottom_text)

        val titleText = view.findViewById<TextView>(R.id.email_register_complete_title)
        IHViewConfigUtils.setTitleTextStyle(titleText)

        IHViewConfigUtils.setEmailVerifyTipStyle(view.findViewById(R.id.email_tips_one))
        IHViewConfigUtils.setEmailVerifyTipStyle(view.findViewById(R.id.email_tips_three))

        // An empty or null address hides the second tip line instead of showing blank text.
        if (TextUtils.isEmpty(emailAddress)) {
            tipsTwoView.visibility = View.GONE
        } else {
            tipsTwoView.text = emailAddress
            IHViewConfigUtils.setEmailStyle(tipsTwoView)
        }

        // A fast repeat tap is ignored before the statistic is sent, so one press sends one event.
        closeView.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            statistic("1002193")
            showDelayCloseDialog()
        }

        backView.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            // Duration is whole seconds from integer division; a page resumed 95,400 ms before the
            // tap reports 95.
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002192",
                mutableMapOf<String, Any?>("duration" to (System.currentTimeMillis() - pageInterTime) / 1000)
            )
            this.activity?.onBackPressed()
        }

        // Draws the resend link in its enabled style; the link part of the text must appear inside
        // the full tip string, or indexOf gives -1 and setSpan fails.
        updateTipTextColor(
            true, resendEmailText!!, resources.getString(
                R.string.zenritec_sdk_module_account_email_confirm_resend_tips
            ), resources.getString(
                R.string.zenritec_sdk_module_account_email_confirm_resend_text
            )
        )
        // While a countdown runs the view is not clickable, so a tap here does nothing until
        // onFinish restores it.
        resendEmailText?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            statistic("1002191")
            reSendEmail()
        }

        /**监听邮箱激活回调 */
        mVerifyObserver?.let {
            // Removing before observing keeps a single registration when the view is rebuilt. The
            // fragment, not its view, is the lifecycle owner, so the observer stays until the
            // fragment is destroyed.
            IHNotificationCenter.getEmailVerifyLiveData().removeObserver(it)
            IHNotificationCenter.getEmailVerifyLiveData().observe(this, it)
        }
    }

    /**
     * Sends the page-view event and restarts the page timer on every resume, including returns
     * from the background.
     */
    override fun onResume() {
        super.onResume()
        statistic("1002190")
        pageInterTime = System.currentTimeMillis();
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    /**
     * Starts the cooldown after a successful resend. Each tick appends the remaining seconds to
     * both strings, so the link text must end the full tip for the suffixed link to be found.
     * Starting a new timer replaces countDownTimer without cancelling the old one.
     */
    fun updateTipTextContent(textView: TextView) {
        textView.isClickable = false
        val originStr = resources.getString(
            R.string.zenritec_sdk_module_account_email_confirm_resend_tips
        )
        val matchStr = resources.getString(
            R.string.zenritec_sdk_module_account_email_confirm_resend_text
        )

        // 60,000 ms total with 1,000 ms ticks gives about sixty updates before onFinish.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer seconds: 59,999 ms left shows as "(59s)".
                val time = millisUntilFinished / 1000
                updateTipTextColor(
                    false, textView,
                    originStr + "(${time}s)", matchStr + "(${time}s)"
                )
            }

            // Restores the original strings and enabled colour, then makes the link clickable
            // again.
            override fun onFinish() {
                updateTipTextColor(true, textView, originStr, matchStr)
                textView.isClickable = true
            }

        }
        countDownTimer?.start()
    }

    /**
     * 更新文本颜色
     */
    private fun updateTipTextColor(
        enable: Boolean,
        textView: TextView,
        originString: String,
        matchString: String
    ) {
        // With no attached context, text becomes null and the TextView is cleared.
        val text = context?.let {
            val spannableString = SpannableString(originString)
            // The span covers only the first occurrence of the link text.
            val startSpan = spannableString.indexOf(matchString)
            spannableString.setSpan(
                UnderlineSpan(),
                startSpan,
                startSpan + matchString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            var spanColor = if (enable) {
                ContextCompat.getColor(it, R.color.color_3AB3F8)
            } else {
                ContextCompat.getColor(it, R.color.color_666666)
            }

            // A login UI config, if present, overrides the default colours, and a config value of
            // 0 means the colour is unset.
            IHAccountUIComponent.getInstance().currentLoginType?.config?.loginUIConfig?.let {
                // The disabled colour, when set, becomes the colour of the whole TextView in both
                // states; only the link span is then recoloured below.
                if (it.resendVerifyEmailButtonTitleDisabledColor != 0) {
                    textView.setTextColor(it.resendVerifyEmailButtonTitleDisabledColor)
                }
                // Example: enabled with a normal colour of 0 keeps the default blue-resource
                // colour, while any nonzero value replaces it.
                if (enable && it.resendVerifyEmailButtonTitleNormalColor != 0) {
                    spanColor = it.resendVerifyEmailButtonTitleNormalColor
                } else if (!enable && it.resendVerifyEmailButtonTitleDisabledColor != 0) {
                    spanColor = it.resendVerifyEmailButtonTitleDisabledColor
                }
                // The resend-specific typeface wins over the general one; with neither set, the
                // typeface is left unchanged.
                if (null != it.resendVerifyEmailTypeface) {
                    textView.typeface = it.resendVerifyEmailTypeface
                } else if (null != it.typeface) {
                    textView.typeface = it.typeface
                }
            }
            spannableString.setSpan(
                ForegroundColorSpan(spanColor),
                startSpan,
                startSpan + matchString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString
        }
        // The span colour is applied last so it sits over whatever text colour the config set.
        textView.text = text
    }

    /**
     * Clears the stored inactive email before asking for a new verification mail. Every callback
     * returns early if the activity is finishing.
     */
    private fun reSendEmail() {
        activity?.let { activity ->
            if (activity.isFinishing) return
            IHAccountComponent.getInstance().clearInactiveEmail()
            IHAccountComponent.getInstance()
                .resendVerifyEmail(activity,
                    object : ZenriTecCallback {
                        override fun onFailure(failMessage: FailMessage?) {
                            if (activity.isFinishing) return

                            failMessage?.let {
                                // Codes 233 and 235 switch to a full sign-up with the stored
                                // credentials. A null failMessage produces no feedback at all.
                                when (failMessage.code) {
                                    233 -> {
                                        reSendSignUp()
                                    }
                                    AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_WORK -> {
                                        reSendSignUp()
                                    }
                                    else -> {
                                        // Shows the server message followed by the code, for
                                        // example "message(500)".
                                        ToastUtils.showShort(
                                            failMessage.message + String.format(
                                                "(%d)",
                                                failMessage.code
                                            )
                                        )
                                    }
                                }
                            }

                        }

                        // Success starts the countdown and shows the resend-success toast.
                        override fun onSuccess(result: ResultMessage?) {
                            if (activity.isFinishing || !isAdded) return
                            resendEmailText?.let {
                                updateTipTextContent(it)
                            }
                            ToastUtils.showShort(
                                resources.getString(
                                    R.string.zenritec_sdk_module_account_email_resend_success
                                )
                            )
                        }
                    })
        }
    }

    /**
     * 重新注册
     */
    fun reSendSignUp() {
        // Needs both a non-empty email and password; password may be null from newInstance, and
        // then this returns silently.
        activity?.let { activity ->
            if (activity.isFinishing || TextUtils.isEmpty(emailAddress) || TextUtils.isEmpty(
                    emailPassword
                )
            ) {
                return
            }
            IHAccountComponent.getInstance().clearInactiveEmail()
            IHAccountComponent.getInstance().signupWithEmail(
                activity,
                emailAddress,
                emailPassword,
                object : ZenriTecCallback {
                    override fun onFailure(failMessage: FailMessage?) {
                        if (activity.isFinishing || !isAdded) {
                            return
                        }
                        // Code ERROR_CODE_USER_ALREADY_REGISTER shows the localized
                        // already-registered message, and any other code shows the server message
                        // with its code appended.
                        failMessage?.let {
                            /**邮件已注册 */
                            if (failMessage.code == AccountErrorCode.ERROR_CODE_USER_ALREADY_REGISTER) {
                                ToastUtils.showShort(
                                    resources.getString(
                                        R.string.zenritec_sdk_module_account_email_register_already_exist
                                    )
                                )

                            } else {
                                ToastUtils.showShort(
                                    failMessage.message + String.format("(%d)", failMessage.code)
                                )
                            }
                        }
                    }

                    // On success it reuses the same countdown and toast as a plain resend, so the
                    // user sees one flow either way.
                    override fun onSuccess(result: ResultMessage?) {
                        if (activity.isFinishing || !isAdded) {
                            return
                        }

                        resendEmailText?.let {
                            updateTipTextContent(it)
                        }
                        ToastUtils.showShort(
                            resources.getString(
                                R.string.zenritec_sdk_module_account_email_resend_success
                            )
                        )
                    }
                })

        }
    }

    /**
     * 展示关闭弹窗
     */
    private fun showDelayCloseDialog() {
        // Second and later close presses skip the dialog and finish the hosting activity directly.
        if (isShowCloseDialog) {
            activity?.finish()
        } else {
            isShowCloseDialog = true
            // setCancelable(false) means the dialog closes only through its close icon or its
            // positive button.
            val builder = BaseDialog.Builder(requireActivity())
                .setTitle(getString(R.string.zenritec_sdk_module_account_email_not_finish_register_dialog_title))
                .setMessage(getString(R.string.zenritec_sdk_module_account_email_confirm_privacy_agree_dialog_tips))
                .setShowCloseIcon(true)
                .setCloseClickListener {
                    // The close icon only records an event; the flag stays set, so the next close
                    // press finishes the activity.
                    statistic("1002196")
                }
                .setPositiveButton(getString(R.string.zenritec_sdk_module_account_email_return_to_guest_mode)) { _, _ ->
                    statistic("1002195")
                    activity?.finish()
                }
                .setCancelable(false)
            // The shared dialog style is applied to the builder before show(), and the shown event
            // is sent afterwards.
            IHViewConfigUtils.setDialogStyle(builder)
            builder.show()
            statistic("1002194")
        }
    }

    /**
     * Cancels any running countdown so its ticks stop writing to the TextView after the fragment
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
