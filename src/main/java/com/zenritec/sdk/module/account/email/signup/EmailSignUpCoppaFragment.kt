/*
 * Shows an email sign-up screen: it inflates one of three layouts, chosen from the orientation
 * type and whether the device is a pad, then wires the email field, a password field with a
 * show/hide toggle, a privacy check box and the submit controls. The submit controls stay disabled
 * until the email passes StringUtils.isValidateEmail and the password is non-empty; both text
 * listeners recompute that flag. A submit click goes through checkPrivacyStatus, which may first
 * ask for privacy consent, and then signUp calls IHAccountComponent and routes the result to
 * emailAddressCallback.gotoNext, to a dialog that leads to login, or to a toast. The fields
 * emailAddress, isAgreePrivacy and pageInterTime are shared across listeners and callbacks;
 * orientationType and isShowClose are private, and only newInstance sets them.
 */
package com.zenritec.sdk.module.account.email.signup

import android.content.DialogInterface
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
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * Hosts the sign-up form; it must be built through newInstance, or it falls back to Landscape with
 * the back arrow shown.
 */
class EmailSignUpCoppaFragment : Fragment() {
    
    /**
     * Last email text seen by the email listener; signUp sends this field rather than its email
     * argument, and both gotoNext calls force it non-null with !!.
     */
    var emailAddress : String? = null

    /**
     * Wall-clock millis of the last onResume; the back and close handlers subtract it to report
     * how long the page was shown.
     */
    private var pageInterTime : Long = 0

    private var privacyView : IHLoginPrivacyCheckView ? = null
    /**
     * Mirrors the privacy check box through its change listener; when false, checkPrivacyStatus
     * asks for consent before any request is sent.
     */
    var isAgreePrivacy : Boolean = false

    private var emptyLayout : EmptyLayout ? = null

    var emailAddressCallback : GetEmailAddressCallback ? = null

    /**
     * Assigned in initView only after the email listener is registered, so that listener reads it
     * with a safe call and treats a missing field as an empty password.
     */
    internal var passwordFormText : IHFormEditText? = null

    /**
     * Read by createView, setEmptyLayoutBg and setHalfTopGuideLine to pick the layout, background
     * and guideline; without newInstance it stays Landscape.
     */
    private var orientationType : IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape

    /**
     * True shows the close icon, which finishes the activity, in place of the back arrow, which
     * goes through onBackPressed.
     */
    private var isShowClose: Boolean = false
    
    companion object {
        
        /**
         * Copies the arguments into fields and snapshots the orientation that IHAccountUIComponent
         * reports at this moment; later changes to that orientation do not reach an existing
         * instance.
         */
        fun newInstance(emailAddress: String ?, 
                        isAgreePrivacy : Boolean,
                        isShowClose:Boolean,
                        emailAddressCallback : GetEmailAddressCallback) : EmailSignUpCoppaFragment {
            val fragment = EmailSignUpCoppaFragment()
            fragment.emailAddress = emailAddress
            fragment.isAgreePrivacy = isAgreePrivacy
            fragment.emailAddressCallback = emailAddressCallback
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.isShowClose = isShowClose
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup ?,
        savedInstanceState: Bundle?
    ): View ? {
        return createView(inflater, container)
    }
    
    /**
     * Each resume reports the page event and restarts the duration clock, so a duration covers
     * only the latest visible stretch.
     */
    override fun onResume() {
        super.onResume()

        statistic("1002185");

        pageInterTime = System.currentTimeMillis();
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    /**
     * The pad-plus-Dialog case returns early with the dialog layout; a non-pad PortraitHalf device
     * gets the half layout; every other combination, including a pad in PortraitHalf, gets the
     * full layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View? = null
        if (orientationType == IHAccountLoginViewOrientationType.Dialog
            && IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_dialog_fragment_coppa,
                container,
                false)
            initView(view)
            // In the Dialog branch this call changes nothing, because the guideline is moved only
            // for PortraitHalf.
            setHalfTopGuideLine(view)
            return view
        }
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && !IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_fragment_coppa_half,
                container,
                false
            )
        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_fragment_coppa,
                container,
                false
            )
        }

        initView(view)

        setHalfTopGuideLine(view)

        return view
    }

    /**
     * Styles every control, then attaches listeners; the submit controls start disabled and only
     * the text listeners or a prefilled address can enable them.
     */
    private fun initView(view : View) {
        // 返回按钮
        val imageBack = view.findViewById<ImageView>(R.id.email_create_back)
        IHViewConfigUtils.setBackICon(imageBack)
        val closeBack = view.findViewById<ImageView>(R.id.email_create_close)
        context?.let { IHViewConfigUtils.setCloseICon(closeBack, it) }
        if (isShowClose){
            closeBack.visibility = View.VISIBLE
            imageBack.visibility = View.GONE
        }else{
            closeBack.visibility = View.GONE
            imageBack.visibility = View.VISIBLE
        }
        // 标题
        val title = view.findViewById<TextView>(R.id.email_create_title)
        IHViewConfigUtils.setTitleTextStyle(title)
        // 邮箱输入框
        val name = view.findViewById<IHFormEditText>(R.id.email_create_name_text)
        IHViewConfigUtils.setFormEditTextStyle(name)

        // 已有账号去登录
        val loginTips = view.findViewById<TextView>(R.id.login_tips)
        val loginBtn = view.findViewById<TextView>(R.id.login_btn)
        loginBtn.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        loginBtn.paint.isAntiAlias = true
        IHViewConfigUtils.setEmailSubTitleStyle(loginTips, loginBtn)
        // 注册按钮
        val createText = view.findViewById<TextView>(R.id.email_sign_in_btn_text)
        val createBtn = view.findViewById<ImageView>(R.id.email_sign_in_btn)
        context?.let { IHViewConfigUtils.setEmailSubmitButtonImage(createBtn, createText, it) }
        // Both the text and the image act as the submit button, so every enable or disable step
        // updates all four flags together.
        createText.isClickable = false
        createText.isEnabled = false
        createBtn.isClickable = false
        createBtn.isEnabled = false

        // 协议勾选
        privacyView = view.findViewById(R.id.email_create_privacy)

        emptyLayout = view.findViewById(R.id.empty_layout)

        setEmptyLayoutBg()

        // Duration uses integer division, so 2500 ms on screen reports 2 seconds.
        imageBack.setOnClickListener {
            val params = LinkedHashMap<String, Any?>()
            val duration = (System.currentTimeMillis() - pageInterTime)/1000
            params["duration"] = duration
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002189", params)
            if (activity != null) {
                activity !!.onBackPressed()
            }

        }
        // Reports the same event and duration as the back arrow, but finishes the whole activity
        // instead of popping back.
        closeBack.setOnClickListener {
            val params = LinkedHashMap<String, Any?>()
            val duration = (System.currentTimeMillis() - pageInterTime)/1000
            params["duration"] = duration
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002189", params)
            if (activity != null) {
                activity!!.finish()
            }
        }

        loginBtn.setOnClickListener {
            statistic("1002188");
            // False means the login screen opens without the typed email.
            startLoginActivity(false)
        }

        // A null Editable leaves emailAddress as it was but still disables the button, because
        // TextUtils.isEmpty(null) is true.
        name.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {

                if (s != null) {
                    emailAddress = s.toString()
                }

                // Enabled only with a non-empty, valid email and non-empty password; for example,
                // "a@b" with password "x" stays disabled if isValidateEmail rejects it.
                val b = !TextUtils.isEmpty(s)
                        && StringUtils.isValidateEmail(s.toString())
                        && !TextUtils.isEmpty(passwordFormText?.getText())
                createText.isClickable = b
                createText.isEnabled = b
                createBtn.isClickable = b
                createBtn.isEnabled = b
            }

        }

        // 密码框
        passwordFormText = view.findViewById(R.id.email_create_pw_name_text)
        IHViewConfigUtils.setFormEditTextStyle(passwordFormText!!)

        // Registered before setChecked, so restoring the passed-in state also runs through this
        // listener if the view notifies on programmatic changes.
        privacyView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener{
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }
        })
        privacyView?.setChecked(isAgreePrivacy)
        privacyView?.statisticEventId = "1002186"

        passwordFormText?.textChangeListener = object : IHFormEditText.EditTextChange{
            override fun afterTextChange(s: Editable) {
                // Checks the stored emailAddress instead of reading the email field, which relies
                // on the email listener having kept that field current.
                val b = !TextUtils.isEmpty(s)
                        && StringUtils.isValidateEmail(emailAddress)
                createText.isClickable = b
                createText.isEnabled = b
                createBtn.isClickable = b
                createBtn.isEnabled = b
            }

        }
        addEditTextEyes(passwordFormText!!)

        // A prefilled address is written into the field, and the enable flag is then recomputed
        // here with the same rule as the listeners.
        if (!TextUtils.isEmpty(emailAddress)) {
            name.setText(emailAddress)
            val b = (StringUtils.isValidateEmail(emailAddress)
                    && !TextUtils.isEmpty(passwordFormText?.getText()))
            createText.isClickable = b
            createText.isEnabled = b
            createBtn.isClickable = b
            createBtn.isEnabled = b
        }

        // Both hints use the smaller of the two fitting text sizes
        IHEditUtils.getEditViewHintTextSize(
            context!!,
            passwordFormText!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
            object : IHEditUtils.LayoutChangeCallback {
                // size is the fitting hint size for the password field; the nested call measures
                // the email hint before either one is changed.
                override fun onChange(size: Int) {
                    IHEditUtils.getEditViewHintTextSize(
                        context!!,
                        name.editText!!,
                        getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                         object : IHEditUtils.LayoutChangeCallback {
                             override fun onChange(emailSize: Int) {
                                 // With size 14 and emailSize 12 the password hint drops to 12;
                                 // with size 12 and emailSize 14 the email hint drops to 12; when
                                 // they are equal the email hint is set to its own size.
                                 if (size > emailSize) {
                                     IHEditUtils.setEditTextHintTextSize(
                                             passwordFormText!!.editText!!,
                                             getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                                             emailSize
                                     )
                                 } else {
                                     IHEditUtils.setEditTextHintTextSize(
                                             name.editText!!,
                                             getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                                             size
                                     )
                                 }
                             }
                         }
                    )
                }
            }
        )

        createText.setOnClickListener {
            // Both submit targets share this debounce, so a fast second tap on either one is
            // ignored.
            if (!IHViewUtils.isFastDoubleClick()) {
                statistic("1002187");
                val email = name.getText()
                val password = passwordFormText!!.getText()

                checkPrivacyStatus(email, password)
            }
        }

        createBtn.setOnClickListener {
            if (!IHViewUtils.isFastDoubleClick()) {
                statistic("1002187")
                val email = name.getText()
                val password = passwordFormText!!.getText()

                checkPrivacyStatus(email, password)
            }
        }
    }

    /**
     * Gives up when the fragment is not attached, because sizing the icon needs a context.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        if (!isAdded) {
            return
        }
        val eyeIv = ImageView(context)
        val iconWidth = DensityUtil.dip2px(context!!,26)
        val iconHeight =  DensityUtil.dip2px(context!!,26)
        val eyeParams = FrameLayout.LayoutParams(iconWidth, iconHeight)
        eyeParams.gravity = Gravity.CENTER
        eyeParams.leftMargin = DensityUtil.dip2px(context!!,5)
        eyeIv.layoutParams = eyeParams
        eyeIv.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // result is null only when the context is missing; then neither the configured image nor
        // the default background is applied.
        val result = context?.let { IHViewConfigUtils.setInputSecureImage(eyeIv, it) }
        if (result == false) {
            eyeIv.background = resources.getDrawable(
                R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                null
            )
        }
        // The field starts masked and the eye starts selected, so a selected eye always means the
        // text is hidden.
        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        eyeIv.isSelected = true
        eyeIv.setOnClickListener {
            if (eyeIv.isSelected) {
                eyeIv.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                eyeIv.isSelected = true
                editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Switching the transformation method can move the cursor, so it is put back after the
            // last character.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        }
        editText.addRightView(eyeIv)
    }

    /**
     * Only the pad Dialog and phone PortraitHalf cases change the background; other orientations
     * keep the layout's own.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog
            && IHDeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun setHalfTopGuideLine(view : View) {
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && ! IHDeviceUtils.isPad(activity!!.applicationContext)) {
            val guidLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
            // Moves the horizontal guideline to 5% of the parent's height, so the half-screen
            // content starts near the top.
            guidLine.setGuidelinePercent(0.05f)
        }
    }

    /**
     * Returns silently if the activity is gone or finishing. Without consent it shows the privacy
     * prompt and returns; only an agreeing answer ticks the box and continues to signUp, while
     * declining sends nothing.
     */
    private fun checkPrivacyStatus(email : String ?, password: String ?) {
        if (activity == null) return
        if (activity != null && activity !!.isFinishing) return
        if (!isAgreePrivacy) {
            IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(activity,
                    object : IHPrivacyCompletionCallback{
                        override fun onCompletion(isAgree: Boolean) {
                            if (!isAgree) return
                            privacyView?.setChecked(isAgree)
                            signUp(email, password)
                        }
                    })
            return
        }

        signUp(email, password)
    }

    private fun signUp(email : String ?, password: String ?) {
        if (activity == null) return
        if (activity != null && activity !!.isFinishing) return
        // Empty input ends here without any message, even after the user has just agreed in the
        // privacy prompt.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) return
        // Show type 2 is set for the duration of the request, and both callbacks set it back to 0
        // before acting on the result.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().signupWithEmail(requireActivity(),
            emailAddress,
            password,
            object : ZenriTecCallback{
                // The response may arrive after the activity is finishing, so the guards skip all
                // UI work in that case.
                override fun onFailure(failMessage: FailMessage?) {
                    if (activity == null) return
                    if (activity != null && activity !!.isFinishing) return
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    if (failMessage == null) return
                    // Code ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED continues the flow exactly as
                    // a success does, and ERROR_CODE_USER_ALREADY_REGISTER offers the login dialog;
                    // every other code becomes a toast.
                    when(failMessage.code) {
                        AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED -> {
                            emailAddressCallback?.gotoNext(emailAddress !!, password)
                        }

                        AccountErrorCode.ERROR_CODE_USER_ALREADY_REGISTER -> {
                            showLoginDialog()
                        }

                        else -> {
                            // The message falls back from the EmailErrorCode mapping to the server
                            // message to a fixed prefix with the code, so code 500 with neither
                            // text shows the prefix followed by "(500)".
                            var msg: String? = EmailErrorCode.getErrorMsg(failMessage.code)
                            if (msg == null) {
                                msg = failMessage.message
                            }
                            if (msg == null) {
                                msg = "注册失败" + String.format(
                                    "(%d)",
                                    failMessage.code
                                )
                            }
                            ToastUtils.showShort(msg)
                        }
                    }
                }

                override fun onSuccess(result: ResultMessage?) {
                    if (activity == null) return
                    if (activity != null && activity !!.isFinishing) return
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    emailAddressCallback?.gotoNext(emailAddress !!, password)
                }

            })
    }

    /**
     * Does nothing once the fragment is detached, because building the dialog reads resources.
     */
    private fun showLoginDialog() {
        if (!isAdded) {
            return
        }
        val params: MutableMap<String, Any?> =
            LinkedHashMap()
        // The same map goes with the shown, confirm and cancel events, so all three carry type 4.
        params["type"] = 4
        val builder: BaseDialog.Builder = BaseDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
            .setPositiveButton(
                resources.getString(R.string.zenritec_sdk_module_account_login_text)
            ) { dialog: DialogInterface?, which: Int ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002147",
                    params
                )
                // true passes the current emailAddress on to the login screen.
                startLoginActivity(true)
            }
            .setNegativeButton(
                resources.getString(R.string.zenritec_sdk_module_account_cancel)
            ) { dialog: DialogInterface?, which: Int ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002148",
                    params
                )
            }
            .setCancelable(false)
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()
        IHStatisticsComponent.getInstance().onEventForSDKInternal(
            "1002146",
            params
        )
    }

    /**
     * Asks the router to switch to email login; when isTransEmail is true, the address goes along
     * as a HashMap under login_data, which makes it Serializable for the Bundle.
     */
    private fun startLoginActivity(isTransEmail : Boolean) {
        ZenriTecRouter.getInstance().notifyAction(
            "account_ui_change_login_type_action",
            Bundle().apply {
                putString("login_type", IHEmailLoginType::class.java.name)
                if (isTransEmail) {
                    val loginData: MutableMap<String, Any?> = HashMap()
                    loginData["email_name"] = emailAddress
                    putSerializable("login_data", loginData as HashMap<String, Any?>)
                }
            },
        )
        // The activity is finished after the notification, so the router request is always sent
        // first.
        if (activity != null) {
            activity !!.finish()
        }
    }

}
