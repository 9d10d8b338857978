/*
 * Runs the email sign-up screen. It picks one of three layouts from the orientation type and
 * whether the device is a pad, then wires the inputs so submit is enabled only when the email is
 * valid and the password is non-empty. On submit it makes sure privacy consent is given, then
 * calls IHAccountComponent.quickSignupWithEmail. A success result goes to the current login type,
 * while code 202 offers a switch to the email login screen. The emailAddress field is shared: the
 * email listener writes it, and the password listener, signUp and the login hand-off read it.
 */
package com.zenritec.sdk.module.account.email.signup

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * Configuration is assigned to fields by newInstance rather than placed in an arguments Bundle, so
 * an instance built with the no-arg constructor keeps the defaults: Landscape orientation, privacy
 * not agreed, and the back button shown instead of close.
 */
class EmailSignUpFragment : Fragment() {


    /**
     * Overlay whose show type is switched to TYPE_LOADING while a sign-up request runs and back to
     * TYPE_NORMAL when either callback arrives; it stays null if the inflated layout has no
     * empty_layout view.
     */
    private var emptyLayout: EmptyLayout? = null
    private var privacyView: IHLoginPrivacyCheckView? = null

    /**
     * Seeded by newInstance and prefilled into the email input, then overwritten on every non-null
     * email edit, including with an empty string; this value is sent to quickSignupWithEmail and
     * carried to the login screen.
     */
    var emailAddress: String? = null
    var showLoadingListener: IHLoginActivityShowLoading? = null

    /**
     * Overwritten by newInstance with the type current in IHAccountUIComponent; it selects the
     * layout, the overlay background and the guideline position.
     */
    private var orientationType: IHAccountLoginViewOrientationType =
            IHAccountLoginViewOrientationType.Landscape

    /**
     * Written by newInstance, by the privacy checkbox listener and read by checkPrivacyStatus to
     * decide whether the consent dialog is needed first.
     */
    var isAgreePrivacy: Boolean = false
    private var isShowClose = false

    /**
     * Assigned in initView after the email listener is registered; until then the email listener's
     * passwordFormText?.getText() is null, which TextUtils.isEmpty treats as empty, so submit
     * stays disabled.
     */
    internal var passwordFormText: IHFormEditText? = null



    companion object {
        /**
         * Reads the current orientation type at creation time, so a later change in
         * IHAccountUIComponent does not affect an already created fragment.
         */
        fun newInstance(
                email: String?,
                isAgree: Boolean,
                isShowClose: Boolean,
                showLoadingListener: IHLoginActivityShowLoading
        ): EmailSignUpFragment {
            val fragment = EmailSignUpFragment()
            fragment.emailAddress = email
            fragment.isAgreePrivacy = isAgree
            fragment.showLoadingListener = showLoadingListener
            fragment.orientationType =
                    IHAccountUIComponent.getInstance().currentOrientationType
            fragment.isShowClose = isShowClose
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return createView(inflater, container)
    }


    /**
     * Reset on every resume, so the back-button duration counts only the latest visible stretch;
     * for example 12,500 ms elapsed gives 12 after integer division by 1000.
     */
    private var pageInterTime: Long = 0
    override fun onResume() {
        super.onResume()
        statistic("1002132")
        pageInterTime = System.currentTimeMillis()
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    /**
     * Dialog on a pad gets the dialog layout, PortraitHalf on a phone gets the half layout, and
     * every other case, including Dialog on a phone and PortraitHalf on a pad, gets the full
     * layout. context!! requires the fragment to be attached.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View?

        if (orientationType == IHAccountLoginViewOrientationType.Dialog
                && IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_dialog_fragment_new,
                    container,
                    false
            )
        } else {
            val isPhoneHalf = orientationType == IHAccountLoginViewOrientationType.PortraitHalf &&
                    !IHDeviceUtils.isPad(context!!.applicationContext)
            view = if (isPhoneHalf) {
                inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_register_fragment_new_half,
                        container,
                        false
                )
            } else {
                inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_register_fragment_new,
                        container,
                        false
                )
            }
        }

        // initView must run first because it assigns the views the listeners use; both calls
        // dereference context or activity with !!, so they need an attached fragment.
        initView(view!!)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {

        val backView = view.findViewById<ImageView>(R.id.email_create_back)
        IHViewConfigUtils.setBackICon(backView)

        val closeButton = view.findViewById<ImageView>(R.id.email_create_close)
        context?.let {
            IHViewConfigUtils.setCloseICon(closeButton, it)
        }

        // Close and back are exclusive: exactly one of them is visible, chosen by the flag given
        // to newInstance.
        if (isShowClose) {
            closeButton.visibility = View.VISIBLE
            backView.visibility = View.GONE
        } else {
            closeButton.visibility = View.GONE
            backView.visibility = View.VISIBLE
        }

        // 标题
        val titleView = view.findViewById<TextView>(R.id.email_create_title)
        IHViewConfigUtils.setTitleTextStyle(titleView)

        // 账号name
        val emailNameText = view.findViewById<IHFormEditText>(R.id.email_create_name_text)
        IHViewConfigUtils.setFormEditTextStyle(emailNameText)

        val perTipsView = view.findViewById<TextView>(R.id.login_tips)
        val loginBtnView = view.findViewById<TextView>(R.id.login_btn)
        loginBtnView.paint.flags = Paint.UNDERLINE_TEXT_FLAG  // 下划线
        loginBtnView.paint.isAntiAlias = true // 抗锯齿



        IHViewConfigUtils.setEmailSubTitleStyle(perTipsView, loginBtnView)

        // 确定按钮
        val submitBtnTextView = view.findViewById<TextView>(R.id.email_sign_in_btn_text)
        val submitBtnImageView = view.findViewById<ImageView>(R.id.email_sign_in_btn)

        context?.let { IHViewConfigUtils.setEmailSubmitButtonImage(
                submitBtnImageView,
                submitBtnTextView,
                it
        ) }

        // Submit starts disabled; only the text listeners and the prefill block below enable it.
        submitBtnTextView.isClickable = false
        submitBtnTextView.isEnabled = false
        submitBtnImageView.isClickable = false
        submitBtnImageView.isEnabled = false


        privacyView = view.findViewById(R.id.email_create_privacy)
        emptyLayout = view.findViewById(R.id.empty_layout)
        // Must run after emptyLayout is assigned, otherwise the ?. calls inside silently do
        // nothing.
        setEmptyLayoutBg()

        // Reports the seconds since the last onResume with the back event before delegating to the
        // activity's back handling.
        backView.setOnClickListener {
            val statisticsMap = mutableMapOf<String, Any?>()
            val time = (System.currentTimeMillis() - pageInterTime) / 1000
            statisticsMap["duration"] = time
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002135", statisticsMap
            )
            activity?.onBackPressed()
        }

        // Close ends the whole hosting activity and sends no statistic.
        closeButton.setOnClickListener {
            activity?.finish()
        }

        // Switches to email login without carrying the typed email (isTransEmail is false).
        loginBtnView.setOnClickListener {
            statistic("1002172")
            startLoginActivity(false)
        }

        // 邮箱
        emailNameText.textChangeListener = object : IHFormEditText.EditTextChange {

            // Submit is enabled only when the email is non-empty, passes
            // StringUtils.isValidateEmail and the password input is non-empty; both the text and
            // the image button follow the same value.
            override fun afterTextChange(s: Editable) {
                if (s != null) {
                    emailAddress = s.toString()
                }
                val isEmptyEmailAddress = TextUtils.isEmpty(s)
                var isValidate = false
                if (!isEmptyEmailAddress) {
                    isValidate = StringUtils.isValidateEmail(s.toString())
                }
                val isValidate2 = !TextUtils.isEmpty(passwordFormText?.getText())

                submitBtnTextView.isClickable = isValidate && isValidate2
                submitBtnTextView.isEnabled = isValidate && isValidate2
                submitBtnImageView.isClickable = isValidate && isValidate2
                submitBtnImageView.isEnabled = isValidate && isValidate2
            }
        }

        // 密码
        passwordFormText = view.findViewById(R.id.email_create_pw_name_text)
        IHViewConfigUtils.setFormEditTextStyle(passwordFormText!!)
        // Keeps isAgreePrivacy in step with user toggles so checkPrivacyStatus sees the current
        // choice.
        privacyView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }

        })
        // Restores the consent state passed to newInstance onto the checkbox.
        privacyView?.let {
            it.setChecked(isAgreePrivacy)
            it.statisticEventId = "1002133"
        }

        // Mirrors the email listener's rule from the password side, but reads the stored
        // emailAddress rather than the email input, so it relies on emailAddress being current.
        passwordFormText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                val isValidEmail =
                        !(TextUtils.isEmpty(s)) && StringUtils.isValidateEmail(emailAddress)

                submitBtnTextView.isClickable = isValidEmail
                submitBtnTextView.isEnabled = isValidEmail

                submitBtnImageView.isClickable = isValidEmail
                submitBtnImageView.isEnabled = isValidEmail
            }

        }

        // The eye toggle is added before prefilling so the password starts masked.
        addEditTextEyes(passwordFormText!!)
        // A prefilled email is validated here as well, so submit reflects the prefilled value
        // without waiting for an edit.
        if (!TextUtils.isEmpty(emailAddress)) {
            emailNameText.setText(emailAddress)
            val isValidEmail =
                    StringUtils.isValidateEmail(emailAddress) &&
                            !(TextUtils.isEmpty(passwordFormText?.getText()))

            submitBtnTextView.isClickable = isValidEmail
            submitBtnTextView.isEnabled = isValidEmail

            submitBtnImageView.isClickable = isValidEmail
            submitBtnImageView.isEnabled = isValidEmail
        }

        // Use the smaller hint text size of the two inputs for both
        IHEditUtils.getEditViewHintTextSize(
                context!!,
                passwordFormText!!.editText!!,
                getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                object : IHEditUtils.LayoutChangeCallback {
                    // Callbacks are nested so that both hint measurements are available before
                    // either hint is resized.
                    override fun onChange(marginLeft: Int) {

                        IHEditUtils.getEditViewHintTextSize(
                                context!!,
                                emailNameText.editText!!,
                                getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                                object : IHEditUtils.LayoutChangeCallback {
                                    override fun onChange(marginLeft2: Int) {
                                        // For example, if the password hint measures 40 and the
                                        // email hint 32, the password hint is resized with 32; on
                                        // a tie the email hint is resized with the password's
                                        // value.
                                        if (marginLeft > marginLeft2) {
                                            IHEditUtils.setEditTextHintTextSize(
                                                    passwordFormText!!.editText!!,
                                                    getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                                                    marginLeft2
                                            )
                                        } else {
                                            IHEditUtils.setEditTextHintTextSize(
                                                    emailNameText.editText!!,
                                                    getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                                                    marginLeft
                                            )
                                        }
                                    }
                                })
                    }
                })


        // Fast repeated taps are dropped before any statistic or request, so one tap sends at most
        // one sign-up; the image button below performs the same steps.
        submitBtnTextView.setOnClickListener {

            // 判断是否快速点击
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            statistic("1002134")
            val email = emailNameText.getText()
            val pw = passwordFormText!!.getText()

            checkPrivacyStatus(email, pw)
        }


        // Same guard and flow as the text button, so taps on either part of the button behave
        // identically.
        submitBtnImageView.setOnClickListener {

            // 判断是否快速点击
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            statistic("1002134")
            val email = emailNameText.getText()
            val pw = passwordFormText!!.getText()

            checkPrivacyStatus(email, pw)
        }

    }

    /**
     * Returns early when detached because the steps below dereference context with !!. Selected
     * means masked: the eye starts selected with PasswordTransformationMethod, and each tap flips
     * both the selection and the transformation.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {

        if (!isAdded){
            return
        }


        val eyeView = ImageView(context)

        // The eye icon is 26dp square with a 5dp left margin, centred in its FrameLayout slot.
        val width = DensityUtil.dip2px(context!!, 26)

        val height = DensityUtil.dip2px(context!!, 26)

        val params = FrameLayout.LayoutParams(
                width,
                height
        )

        params.gravity = Gravity.CENTER
        params.leftMargin = DensityUtil.dip2px(context!!, 5)
        eyeView.layoutParams = params
        eyeView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Falls back to the module's own selector drawable when the config utility reports it set
        // no image.
        context?.let {
            if (!IHViewConfigUtils.setInputSecureImage(eyeView, it)) {
                eyeView.background = resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null)
            }
        }

        editText.editText
                ?.setTransformationMethod(PasswordTransformationMethod.getInstance())
        eyeView.isSelected = true
        eyeView.setOnClickListener { v ->
            if (v.isSelected) {
                v.isSelected = false
                editText.editText?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
            } else {
                v.isSelected = true
                editText.editText?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
            }

            // Keeps the cursor at the end of the text after each toggle; skipped for empty text.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        }

        editText.addRightView(eyeView)
    }


    /**
     * Mirrors the layout choice in createView: the pad dialog and the phone half layout get their
     * own backgrounds, and the full layout keeps the overlay's default.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog &&
                IHDeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            return
        }

        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf &&
                !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    /**
     * Only the phone half layout moves its top guideline to 5% of the height, so that layout must
     * contain guide_line_horizontal.
     */
    private fun setHalfTopGuideLine(view: View) {
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf &&
                !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            view.findViewById<Guideline>(R.id.guide_line_horizontal)
                .setGuidelinePercent(0.05f)

        }
    }

    /**
     * Without prior consent, sign-up waits for the privacy dialog; a positive result ticks the
     * checkbox and continues, and a negative result does nothing, leaving the form as it was.
     */
    private fun checkPrivacyStatus(email: String, password: String) {

        if (activity == null || (activity != null && activity!!.isFinishing)) {
            return
        }

        if (!isAgreePrivacy) {
            IHPrivacyComponent
                .getInstance()
                .showCheckPrivacyPolicyWithCompletion(
                    activity,
                    object : IHPrivacyCompletionCallback {
                        override fun onCompletion(status: Boolean) {
                            if (status) {
                                privacyView?.setChecked(status)
                                signUp(email, password)
                            }
                        }
                    })
        } else {
            signUp(email, password)
        }
    }

    /**
     * Empty email or password returns silently without feedback. The request itself sends the
     * emailAddress field; the email parameter is only checked for emptiness.
     */
    private fun signUp(email: String, password: String) {
        if (activity == null || (activity != null && activity!!.isFinishing)) {
            return
        }

        if (TextUtils.isEmpty(email)) {
            return
        }

        if (TextUtils.isEmpty(password)) {
            return
        }

        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)

        IHAccountComponent.getInstance().quickSignupWithEmail(
            emailAddress,
            password,
            object : ZenriTecCallback {
                override fun onFailure(message: FailMessage?) {

                    // The activity may have finished while the request was running, so results for
                    // a dead screen are ignored before any UI is touched.
                    if (activity == null || (activity != null && activity!!.isFinishing)) {
                        return
                    }

                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)

                    // A null failure message resets the overlay but shows nothing to the user.
                    if (message == null) {
                        return
                    }

                    // Code ERROR_CODE_USER_ALREADY_REGISTER opens the dialog that offers a switch
                    // to email login instead of showing a toast.
                    if (message.code == AccountErrorCode.ERROR_CODE_USER_ALREADY_REGISTER) {
                        showLoginDialog()
                    } else {
                        // Message priority: the mapped text from EmailErrorCode, then the server
                        // message, then the fixed failure prefix plus the code; for example, an
                        // unmapped code 1005 with no message becomes that prefix followed by
                        // "(1005)".
                        val errorMsg = EmailErrorCode.getErrorMsg(message.code)
                                ?: message.message ?: String.format("(%d)", message.code)
                                        .let { "注册失败$it" }

                        ToastUtils.showShort(errorMsg)
                    }
                }

                // A non-null result is handed to the current login type's callbackLoginInfo after
                // the loading callback; if no login type is set, nothing else happens.
                override fun onSuccess(message: ResultMessage?) {

                    if (activity == null || (activity != null && activity!!.isFinishing)) {
                        return
                    }

                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)

                    if (message == null) {
                        ToastUtils.showShort("登录失败")
                        return
                    }

                    showLoadingListener?.onShowLoading()
                    val currentLoginType =
                            IHAccountUIComponent.getInstance().currentLoginType
                    currentLoginType?.callbackLoginInfo(message)
                }
            })
    }

    /**
     * Shows a non-cancelable dialog whose button does the same hand-off as onSuccess; the isAdded
     * guard protects getString and the activity reference.
     */
    private fun showSuccessDialog(resultMessage: ResultMessage) {
        if (!isAdded) {
            return
        }

        BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_email_sign_success_tip))
            .setPositiveButton(getString(R.string.zenritec_sdk_module_account_email_sign_success_dialog_btn)) { _, _ ->
                statistic("1002174")
                showLoadingListener?.onShowLoading()
                val currentLoginType =
                        IHAccountUIComponent.getInstance().currentLoginType
                currentLoginType?.callbackLoginInfo(resultMessage)
            }
            .setCancelable(false)
            .show()
        statistic("1002173")
    }

    /**
     * All three events (shown, login, cancel) share the same map with type 3. Confirming switches
     * to email login and carries the email, while cancelling only closes the dialog and leaves the
     * form open.
     */
    private fun showLoginDialog() {

        if (!isAdded) {
            return
        }

        val map = mutableMapOf<String, Any?>()
        map["type"] = 3

        val builder = BaseDialog.Builder(requireActivity())
                .setTitle(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
                .setPositiveButton(getString(R.string.zenritec_sdk_module_account_login_text)) { _, _ ->
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                            "1002147", map
                    )
                    startLoginActivity(true)
                }
            .setNegativeButton(getString(R.string.zenritec_sdk_module_account_cancel)) { _, _ ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1002148", map
                )
            }
        .setCancelable(false)
        // The shared dialog style must be applied to the builder before show.
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()
        IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002146", map
        )
    }


    /**
     * Asks the router to switch to IHEmailLoginType through a Bundle holding the class name under
     * login_type. With isTransEmail, login_data holds a serializable HashMap such as email_name to
     * the typed address. The activity is finished only after the notification is sent.
     */
    private fun startLoginActivity(isTransEmail: Boolean) {
        ZenriTecRouter.getInstance().notifyAction(
                "account_ui_change_login_type_action",
                Bundle().apply {
                    putString(
                            "login_type",
                            IHEmailLoginType::class.java.name
                    )
                    if (isTransEmail) {
                        putSerializable("login_data", hashMapOf("email_name" to emailAddress))
                    }
                }
        )

        activity?.finish()
    }
}
