/*
 * Collects an email address, checks privacy consent and asks the account component to send a
 * sign-up code. The layout and background depend on the orientation type captured in newInstance
 * and on whether the device is a pad. The next button is enabled only while the field holds a
 * valid address. Pressing it runs checkPrivacyStatus and then sendEmailCode. On success the email
 * goes to emailCallback; a 202 failure offers a switch to email login instead. pageInterTime is
 * reset each time the page becomes visible, and the back button reports the time spent since then.
 */
package com.zenritec.sdk.module.account.email.signup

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

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.type.IHEmailType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * 类描述:邮箱注册
 */
class EmailSignUpAccountFragment : Fragment() {
    /**
     * Starts with the value passed to newInstance. It is then overwritten on every text change and
     * is the address forwarded when switching to login.
     */
    var emailAddress: String? = null
    private var orientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * Mirrors the privacy checkbox through its change listener. When it is false, pressing next
     * shows the privacy dialog first.
     */
    var isAgreePrivacy = false
    /**
     * Receives the email once the code has been sent successfully.
     */
    var emailCallback: GetEmailAddressCallback? = null

    /**
     * Holds the time in milliseconds when the page last became visible. The back button uses it to
     * compute the stay duration.
     */
    private var pageInterTime: Long = 0

    private var privacyView: IHLoginPrivacyCheckView? = null
    private var emptyLayout: EmptyLayout? = null

    companion object {
        /**
         * Fields are set directly on the new instance rather than through arguments.
         * orientationType is read from IHAccountUIComponent at the moment of creation.
         */
        fun newInstance(
            email: String?,
            isAgree: Boolean,
            emailAddressCallback: GetEmailAddressCallback
        ) =
            EmailSignUpAccountFragment().apply {
                emailAddress = email
                isAgreePrivacy = isAgree
                this.emailCallback = emailAddressCallback
                this.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // The same event id fires in onHiddenChanged, so it is reported whether the page resumes
        // or is unhidden.
        statistic("1002132")
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing the page counts. Hiding it changes neither the event nor the timer.
        if (!hidden){
            statistic("1002132")
            pageInterTime = System.currentTimeMillis()
        }
    }
    private fun statistic(eventID: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventID)
    }
    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val root: View
        when (orientationType) {
            IHAccountLoginViewOrientationType.Dialog -> {
                // On a pad in Dialog orientation the dialog-specific layout is used; every other
                // case falls back to the regular register layout.
                if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                    root = inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_register_dialog_fragment,
                        container,
                        false
                    )
                } else {
                    root = inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_register_fragment,
                        container,
                        false
                    )
                }
            }
            else -> {
                root = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_fragment,
                    container,
                    false
                )
            }
        }
        // initView must run before setHalfTopGuideLine, but both only touch views inside root, so
        // their order relative to each other is not critical.
        initView(root)
        setHalfTopGuideLine(root)
        return root
    }

    private fun initView(view: View) {
        val backIS = view.findViewById<ImageView>(R.id.email_create_back)
        IHViewConfigUtils.setBackICon(backIS)
        val titleTV = view.findViewById<TextView>(R.id.email_create_title)
        IHViewConfigUtils.setTitleTextStyle(titleTV)
        val emailET = view.findViewById<IHFormEditText>(R.id.email_create_name_text)
        IHViewConfigUtils.setFormEditTextStyle(emailET)
        val nextTV = view.findViewById<ImageView>(R.id.email_login_btn)
        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(nextTV, it)
        }
        // The button starts disabled and is enabled later only by a valid address, either typed or
        // prefilled.
        nextTV.isClickable = false
        nextTV.isEnabled = false

        privacyView = view.findViewById<IHLoginPrivacyCheckView>(R.id.email_create_privacy)
        emptyLayout = view.findViewById<EmptyLayout>(R.id.empty_layout)
        setEmptyLayoutBg()

        backIS.setOnClickListener {
            val parms = mutableMapOf<String, Any>()
            // Integer division truncates the duration to whole seconds, so 4500 ms is reported as
            // 4.
            parms["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002135",
                parms
            )
            activity?.onBackPressed()
        }

        emailET.textChangeListener = object :
            IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                if (s != null) {
                    // A non-null but empty text still overwrites emailAddress, clearing it.
                    emailAddress = s.toString()
                }
                // Clickable and enabled are always set together from the same emptiness and
                // validity check.
                nextTV.isClickable = !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(
                    s.toString()
                )
                nextTV.isEnabled = !TextUtils.isEmpty(s) && StringUtils.isValidateEmail(
                    s.toString()
                )
            }
        }

        // This prefills an address carried over from newInstance and applies the same validity
        // rule to the button.
        if (!TextUtils.isEmpty(emailAddress)) {
            emailET.setText(emailAddress)
            nextTV.isClickable = StringUtils.isValidateEmail(emailAddress)
            nextTV.isEnabled = StringUtils.isValidateEmail(emailAddress)
        }

        privacyView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }
        })
        // Brings the checkbox in line with the consent state passed to newInstance.
        privacyView?.setChecked(isAgreePrivacy)
        privacyView?.statisticEventId = "1002133"

        nextTV.setOnClickListener {
            // Rapid repeat taps are dropped, so a single press sends at most one code request.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002134")
            // The current field text is sent, not emailAddress, although the text listener
            // normally keeps the two equal.
            checkPrivacyStatus(email = emailET.getText())
        }
    }

    private fun setEmptyLayoutBg() {
        when (orientationType) {
            IHAccountLoginViewOrientationType.Dialog -> {
                // Only pad dialogs get a custom container background. Portrait-half gets one only
                // on non-pad devices, and other orientations keep the default.
                if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                    emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                }
            }
            IHAccountLoginViewOrientationType.PortraitHalf -> {
                if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                    emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
                }
            }
            else -> {}
        }
    }

    private fun setHalfTopGuideLine(view: View) {
        when (orientationType) {
            IHAccountLoginViewOrientationType.PortraitHalf -> {
                if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                    val guideLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
                    // Moves the horizontal guideline to 5% of the height on phones in
                    // portrait-half mode.
                    guideLine.setGuidelinePercent(0.05f)
                }
            }
            else -> {}
        }
    }


    private fun checkPrivacyStatus(email: String) {
        // Both guards stop the privacy dialog and the request from running against a missing or
        // closing activity.
        if (activity == null) return
        if (activity?.isFinishing == true) return
        if (!isAgreePrivacy) {
            IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(
                activity,
                object : IHPrivacyCompletionCallback {
                    override fun onCompletion(agreed: Boolean) {
                        // If the user declines, nothing happens. If they agree, the checkbox is
                        // ticked and the code is sent with the email captured at the time of the
                        // tap.
                        if (!agreed) return
                        privacyView?.setChecked(agreed)
                        sendEmailCode(email)
                    }
                })
        } else {
            sendEmailCode(email)
        }
    }

    private fun sendEmailCode(email: String) {
        // Switches the empty layout to show type TYPE_LOADING while the request runs. Both
        // callbacks set it back to TYPE_NORMAL.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().sendCodeWithEmail(
            IHEmailType.IHEmailCodeTypeSignup,
            email,
            object : ZenriTecCallback {
                override fun onFailure(failMessage: FailMessage?) {
                    // The callback can arrive after the activity is gone, so it returns early
                    // without touching views.
                    if (activity == null) return
                    if (activity?.isFinishing == true) return
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    failMessage?.let { msg ->
                        when (msg.code) {
                            //该邮箱已经注册
                            AccountErrorCode.ERROR_CODE_USER_ALREADY_REGISTER -> showLoginDialog()
                            else -> {
                                // A local message mapped from the code is preferred over the
                                // server message, and the code is appended. For example, code 300
                                // with message "Bad" and no mapping gives "Bad(300)".
                                var errMsg: String? = EmailErrorCode.getErrorMsg(msg.code)
                                errMsg = errMsg ?: msg.message
                                errMsg += "(${msg.code})"

                                ToastUtils.showShort(errMsg)
                            }
                        }

                    }
                }

                override fun onSuccess(result: ResultMessage?) {
                    if (activity == null) return
                    if (activity?.isFinishing == true) return
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // Only this success path moves on. The second argument is always null here.
                    emailCallback?.gotoNext(email,null)
                }
            })
    }

    //提醒登录
    private fun showLoginDialog() {
        // Skipped when the fragment is detached, since getString and the dialog need its activity.
        if (!isAdded) return
        val parms = mutableMapOf<String, Any>()
        // The same map, with type 1, goes to the show, login and cancel events.
        parms["type"] = 1
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
            .setPositiveButton(
                getString(R.string.zenritec_sdk_module_account_login_text)
            ) { _, _ ->
                //登录
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002147",
                    parms
                )
                startLoginActivity()
            }
            .setNegativeButton(
                getString(R.string.zenritec_sdk_module_account_cancel)
            ) { _, _ ->
                //取消
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002148",
                    parms
                )
            }.setCancelable(false)

        // The dialog is styled before show. The show event is sent right after it appears,
        // whatever the user later picks.
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()
        IHStatisticsComponent.getInstance().onEventForSDKInternal(
            "1002146",
            parms
        )
    }

    private fun startLoginActivity() {
        // Routes the account UI to the email login type and passes the current emailAddress under
        // "email_name" in login_data.
        ZenriTecRouter.getInstance().notifyAction(
            "account_ui_change_login_type_action", Bundle().apply {
                putString("login_type", IHEmailLoginType::class.java.name)
                putSerializable(
                    "login_data",
                    hashMapOf("email_name" to emailAddress)
                )
            }
        )
        // Closes the sign-up activity after asking the router to switch the login type.
        activity?.finish()
    }
}
