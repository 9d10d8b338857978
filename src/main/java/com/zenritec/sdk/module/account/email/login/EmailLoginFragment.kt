/*
 * Shows an email-and-password login screen and sends the entered credentials to the account
 * component. The fragment must be built through newInstance so that emailAddress, orientationType
 * and the loading listener are set before onCreateView. createView then inflates one of three
 * layouts, runs initView to style and wire the controls, and runs initData to show or hide the
 * switch to mobile login. The login controls are enabled only while the email passes validation
 * and the password is non-empty. A login first needs privacy agreement, from the checkbox or from
 * a prompt. Failure codes then lead to a create-account dialog, the forget-password screen or a
 * toast. emailAddress is shared state: the email field writes it, and the password listener, the
 * login request and the sign-up and forget-password screens all read it.
 */
package com.zenritec.sdk.module.account.email.login

import android.content.DialogInterface
import android.content.Intent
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

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.zenritec.sdk.lib.widget.util.KeyboardUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.email.reset.EmailDialogForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.EmailHalfForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.LandScapeEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity
import com.zenritec.sdk.module.account.email.signup.LandScapeEmailSignUpActivity
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * View fields stay null until createView has run, so every handler reaches them through safe calls
 * or after initView has assigned them.
 */
class EmailLoginFragment : Fragment() {
    // 电子邮箱地址
    var emailAddress: String? = null

    // 是否已经同意隐私信息
    var isAgreePrivacy = false

    // 切换到手机号登录的区域
    private var changeToMobile: ConstraintLayout? = null

    // 注册按钮
    private var signInBtn: TextView? = null

    // 注册提示
    private var signInTip: TextView? = null

    // 登录按钮文本
    private var loginBtn: TextView? = null

    // 密码输入框
    private var passwordEditText: IHFormEditText? = null

    // 隐私view, 用户同意隐私协议
    private var privacyCheckView: IHLoginPrivacyCheckView? = null

    // 保存当前横竖屏状态
    var orientationType = IHAccountLoginViewOrientationType.Landscape

    // 显示loading的布局
    private var emptyLayout: EmptyLayout? = null

    // 页面停留时间
    private var pageInterTime: Long = 0

    // 事件告诉Activity, 界面需要先显示加载loading
    var showLoadingListener: IHLoginActivityShowLoading? = null

    // 按钮背景图片
    private var loginBtnImage: ImageView? = null

    /**
     * A new view is inflated and fully rewired on every call, so listeners and the pre-filled
     * email are set up again each time the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Layout choice: Dialog on a pad gives the dialog layout, and PortraitHalf on a non-pad gives
     * the half layout. Every other combination uses the full layout, for example Landscape, Dialog
     * on a phone, or PortraitHalf on a pad. setEmptyLayoutBg and the two screen launchers branch
     * on the same pad and orientation pairs.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View
        view = if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_login_dialog_fragment_new, container,
                false
            )
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_login_half_fragment_new,
                container, false
            )
        } else {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_login_fragment_new,
                container, false
            )
        }
        // initView must run before initData, because initData changes the visibility of
        // changeToMobile, which initView assigns.
        initView(view)
        initData()
        return view
    }

    companion object {
        /**
         * orientationType is copied from the UI component once, at creation, and is not refreshed
         * later. A fragment therefore keeps the mode that was current when it was built.
         */
        fun newInstance(
            email: String?,
            showLoadingListener: IHLoginActivityShowLoading
        ): EmailLoginFragment {
            val fragment = EmailLoginFragment()
            // 设置邮箱地址、屏幕方向和loading监听
            fragment.emailAddress = email
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.showLoadingListener = showLoadingListener
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // 记录页面展示事件
        statistic("1002121")
        pageInterTime = System.currentTimeMillis()
    }

    /**
     * Looks up and styles every control, starts the login controls disabled, attaches all
     * listeners, and finally pre-fills the email from the argument or from the last account.
     */
    private fun initView(root: View) {
        // 返回关闭界面的按钮
        val backBtn = root.findViewById<View>(R.id.email_login_back) as ImageView
        // 设置返回按钮
        IHViewConfigUtils.setCloseICon(backBtn, context!!)
        // 界面标题对应的View
        val loginTitle = root.findViewById<View>(R.id.email_login_title) as TextView
        // 设置标题风格
        IHViewConfigUtils.setTitleTextStyle(loginTitle)
        // 切换区域的界面ID
        changeToMobile = root.findViewById<ConstraintLayout>(R.id.back_to_china_user_layout)
        // 区域名称的英语
        val englishName = root.findViewById<View>(R.id.english_name) as TextView
        // 设置风格
        IHViewConfigUtils.setChangeRegionTextColor(englishName)
        // 区域名称的中文
        val chineseName = root.findViewById<View>(R.id.chinese_name) as TextView
        // 设置风格
        IHViewConfigUtils.setChangeRegionTextColor(chineseName)
        // 区域名称的图标
        val arrowImage = root.findViewById<View>(R.id.arrow_image) as ImageView
        // 设置风格
        IHViewConfigUtils.setChangeRegionImage(arrowImage)
        // 提示信息
        signInTip = root.findViewById<TextView>(R.id.sign_in_tips)
        // 注册按钮
        signInBtn = root.findViewById<TextView>(R.id.sign_in_btn)
        // 注册按钮添加清晰的下划线
        signInBtn!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // 样式细化
        signInBtn!!.paint.isAntiAlias = true
        // 设置风格
        IHViewConfigUtils.setEmailSubTitleStyle(signInTip!!, signInBtn!!)
        // 输入框的样式
        val loginNameEditText = root.findViewById<View>(R.id.email_login_name_text) as IHFormEditText
        // 设置风格
        IHViewConfigUtils.setFormEditTextStyle(loginNameEditText)
        // 输入密码的样式
        passwordEditText = root.findViewById<IHFormEditText>(R.id.email_login_pw_text)
        // 设置风格
        IHViewConfigUtils.setFormEditTextStyle(passwordEditText!!)
        // 忘记密码样式
        val forgetPsw = root.findViewById<View>(R.id.forget_psw) as TextView
        // 设置风格
        IHViewConfigUtils.setForgetPasswordStyle(forgetPsw)
        // 登录文本
        loginBtn = root.findViewById(R.id.email_login_btn_text)
        // 登录按钮背景图片
        loginBtnImage = root.findViewById(R.id.email_login_btn)
        // 设置风格
        context?.let {
            // The submit styling is applied only while the fragment has a context. Otherwise the
            // layout's default look is kept.
            IHViewConfigUtils.setEmailSubmitButtonImage(loginBtnImage!!, loginBtn!!, it)
        }
        // 设置默认登录按钮不可点击
        loginBtn?.isClickable = false
        // The text view and the background image are separate click targets, so every state change
        // below updates the clickable and enabled flags on both together.
        loginBtn?.isEnabled = false
        loginBtnImage?.isClickable = false
        loginBtnImage?.isEnabled = false
        // 隐私view, 用户同意隐私协议
        privacyCheckView = root.findViewById(R.id.email_login_pw_privacy)
        // 隐私视图设置点击事件ID
        privacyCheckView?.statisticEventId = "1002124"
        // 加载状态的View
        emptyLayout = root.findViewById<EmptyLayout>(R.id.empty_layout)
        // 背景样式设置
        setEmptyLayoutBg()
        // 添加后退
        backBtn.setOnClickListener { // 点击后退按钮
            val params: MutableMap<String, Any> = mutableMapOf()
            // The duration is whole seconds by integer division. For example, 95 400 ms since
            // resume is reported as 95.
            params["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002125", params)
            // Leaves through the host activity's back handling rather than closing the fragment
            // directly.
            activity?.onBackPressed()
        }
        // 区域切换为中国
        changeToMobile?.setOnClickListener {
            // isFastDoubleClick drops quick repeated taps, so a double tap does not switch login
            // type twice.
            if (!IHViewUtils.isFastDoubleClick()) {
                statistic("1002126")
                changeToMobileLogin()
            }
        }
        // 第一次使用时注册事件
        signInBtn?.setOnClickListener {
            statistic("1002122")
            // Opens sign-up without passing the typed email, but still passes the privacy
            // agreement flag. startCreateActivity also finishes the host activity.
            startCreateActivity(false)
        }
        // 输入地址更新的信息
        loginNameEditText.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(editable: Editable) {
                if (editable != null) {
                    // emailAddress follows the email field whenever the listener gets a non-null
                    // editable, so the password listener and the login request read the latest
                    // typed email.
                    emailAddress = editable.toString()
                }
                // Enable rule: the email must be non-empty and pass StringUtils.isValidateEmail,
                // and the password field must be non-empty. If either is missing, all four flags
                // become false.
                loginBtn?.isClickable =
                    (!TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(editable.toString())) && (!TextUtils.isEmpty(
                        passwordEditText?.getText()
                    ))
                loginBtn?.isEnabled =
                    (!TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(editable.toString())) && (!TextUtils.isEmpty(
                        passwordEditText?.getText()
                    ))
                loginBtnImage?.isClickable =
                    (!TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(editable.toString())) && (!TextUtils.isEmpty(
                        passwordEditText?.getText()
                    ))
                loginBtnImage?.isEnabled =
                    (!TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(editable.toString())) && (!TextUtils.isEmpty(
                        passwordEditText?.getText()
                    ))
            }
        }
        // 点击事件
        forgetPsw.setOnClickListener {
            if (!IHViewUtils.isFastDoubleClick()) {
                // 记录忘记密码事件
                statistic("1002123")
                // 进入忘记密码界面
                startForgetPwActivity()
            }
        }
        // 密码监听事件
        passwordEditText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(editable: Editable) {
                // Validates the stored emailAddress field instead of reading the email input. That
                // field is kept in step by the email listener and by the pre-fill below.
                loginBtn?.isClickable =
                    !TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(emailAddress)
                loginBtn?.isEnabled =
                    !TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(emailAddress)
                loginBtnImage?.isClickable =
                    !TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(emailAddress)
                loginBtnImage?.isEnabled =
                    !TextUtils.isEmpty(editable) && StringUtils.isValidateEmail(emailAddress)
            }
        }
        // 给密码框添加一个眼睛
        addEditTextEyes(passwordEditText!!)

        // 设置邮箱地址和密码提示文字的大小
        val strEmail = getString(R.string.zenritec_sdk_module_account_email_input_email_hint)
        // Measures the hint size that fits the email field, then gives the same size to the
        // password hint so both hints match.
        IHEditUtils.getEditViewHintTextSize(
            context!!,
            loginNameEditText.editText!!,
            strEmail,
            object : IHEditUtils.LayoutChangeCallback {
                override fun onChange(textSize: Int) {
                    // 设置提示信息的大小
                    IHEditUtils.setEditTextHintTextSize(
                        passwordEditText!!.editText!!,
                        getString(R.string.zenritec_sdk_module_account_email_input_pw_hint),
                        textSize
                    )
                }
            })

        // 邮箱登录事件
        loginBtn?.setOnClickListener {
            // Both the text and the image run the same guarded handler. The handler logs the event
            // and passes the current field texts to the privacy check before any login request.
            if (!IHViewUtils.isFastDoubleClick()) {
                statistic("1002127")
                // 执行邮箱登录
                checkPrivacyStatus(
                    loginNameEditText.getText(),
                    passwordEditText!!.getText()
                )
            }
        }
        // 邮箱登录事件
        loginBtnImage?.setOnClickListener {
            if (!IHViewUtils.isFastDoubleClick()) {
                statistic("1002127")
                // 执行邮箱登录
                checkPrivacyStatus(
                    loginNameEditText.getText(),
                    passwordEditText!!.getText()
                )
            }
        }
        // 监听用户选择的动作
        privacyCheckView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                // isAgreePrivacy mirrors the checkbox. It decides whether a login needs the
                // privacy prompt and is passed to the sign-up screen.
                isAgreePrivacy = isChecked
            }
        })
        // 登录信息更新
        if (TextUtils.isEmpty(emailAddress)) {
            // 获取上次登录用户
            val lastUser = IHAccountComponent.getInstance().getLastAccount()
            // The last account's email is used only when newInstance gave no email and that
            // account has a non-empty email.
            if (lastUser != null && !TextUtils.isEmpty(lastUser.email)) {
                // 使用上次登录用户的邮箱
                emailAddress = lastUser.email
            }
        }
        // 检查邮箱地址信息
        if (!TextUtils.isEmpty(emailAddress)) {
            // Puts the known email into the field, then applies the same enable rule directly so
            // the controls match the pre-filled state.
            loginNameEditText.setText(emailAddress)
            loginBtn?.isClickable =
                (StringUtils.isValidateEmail(emailAddress)) && (!TextUtils.isEmpty(
                    passwordEditText?.getText()
                ))
            loginBtn?.isEnabled =
                (StringUtils.isValidateEmail(emailAddress)) && (!TextUtils.isEmpty(
                    passwordEditText?.getText()
                ))
            loginBtnImage?.isClickable =
                (StringUtils.isValidateEmail(emailAddress)) && (!TextUtils.isEmpty(
                    passwordEditText?.getText()
                ))
            loginBtnImage?.isEnabled =
                (StringUtils.isValidateEmail(emailAddress)) && (!TextUtils.isEmpty(
                    passwordEditText?.getText()
                ))
        }
        // Runs after layout so that both widths are measured. If the text is wider than its
        // background image, the image is widened to the text width plus 60 px. For example, text
        // 300 px and image 250 px gives an image width of 360 px.
        loginBtnImage!!.post(Runnable { // 增加一个宽度
            if (loginBtn!!.width > loginBtnImage!!.width) {
                val layoutParams = loginBtnImage!!.layoutParams
                layoutParams.width = 60 + loginBtn!!.width
                loginBtnImage!!.layoutParams = layoutParams
                loginBtnImage!!.invalidate()
            }
        })
    }

    /**
     * 给密码框添加一个眼睛
     */
    private fun addEditTextEyes(edit: IHFormEditText) {
        // The toggle is a 26×26 dp icon, centred, with a 5 dp left margin. Selected means the
        // password is masked, and each tap flips both the selection and the transformation method.
        val imageView = ImageView(context)
        val lp = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context!!, 26),
            DensityUtil.dip2px(
                context!!, 26
            )
        )
        lp.gravity = Gravity.CENTER
        lp.leftMargin = DensityUtil.dip2px(context!!, 5)
        imageView.layoutParams = lp
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // 设置密码可见切换图标
        if (context != null && !IHViewConfigUtils.setInputSecureImage(
                imageView,
                context!!
            )
        ) {
            imageView.setImageDrawable(
                resources.getDrawable(
                    R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                    null
                )
            )
        }
        // 设置当前状态
        if (null != edit.editText) {
            edit.editText!!.transformationMethod =
                PasswordTransformationMethod.getInstance() //设置密文显示
        }
        // Starts selected to match the masked transformation set just above.
        imageView.isSelected = true
        imageView.setOnClickListener {
            if (imageView.isSelected) {
                imageView.isSelected = false
                //设置密码可见
                if (null != edit.editText) {
                    edit.editText!!.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
            } else {
                imageView.isSelected = true
                //设置密码不可见
                if (null != edit.editText) {
                    edit.editText!!.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
            // After switching between masked and plain text, the cursor is moved to the end of a
            // non-empty password.
            if (!TextUtils.isEmpty(edit.getText())) {
                if (null != edit.editText) {
                    edit.editText!!.setSelection(edit.getText().length)
                }
            }
        }
        edit.addRightView(imageView)
    }

    /**
     * 设置界面对应的背景
     */
    private fun setEmptyLayoutBg() {
        // Only the pad Dialog mode and the non-pad PortraitHalf mode get a special loading
        // background. In all other modes the EmptyLayout keeps its layout default.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            if (emptyLayout != null) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                activity!!.applicationContext
            )
        ) {
            if (emptyLayout != null) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * 统一的数据加载处理
     */
    private fun initData() {
        // 加载配置信息
        val loginSupportType =
            IHAccountUIComponent.getInstance().currentLoginType?.config?.loginSupportType
        // Hides the switch to mobile login only for OnlyOverseas. Any other value, including null
        // when there is no current login type or config, shows it.
        if (loginSupportType == IHAccountLoginSupportType.OnlyOverseas) {
            changeToMobile?.visibility = View.GONE
        } else {
            changeToMobile?.visibility = View.VISIBLE
        }
    }

    /**
     * 检查用户的隐私信息状态
     */
    private fun checkPrivacyStatus(account: String?, password: String?) {
        // 判断是否已经退出
        if (activity == null) {
            // Stops once the host activity is gone or finishing, so no prompt or request starts
            // for a closing screen.
            return
        }
        if (activity != null && activity!!.isFinishing) {
            return
        }
        // Without prior agreement, the privacy prompt is shown first. On agree, the checkbox is
        // ticked and the login continues. On decline, nothing more happens, so no request is sent.
        if (!isAgreePrivacy) {
            // 用户隐私协议未同意, 执行协议同意
            IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(activity,
                object : IHPrivacyCompletionCallback {
                    override fun onCompletion(isAgree: Boolean) {
                        if (!isAgree) {
                            // 未同意
                            return
                        }
                        // 同意设置
                        if (privacyCheckView != null) {
                            privacyCheckView?.setChecked(isAgree)
                        }
                        // 执行邮箱登录
                        accountLogin(account, password)
                    }
                })
        } else {
            // 执行邮箱登录
            accountLogin(account, password)
        }
    }

    /**
     * 根据输入信息执行的账号登录
     */
    private fun accountLogin(account: String?, password: String?) {
        // Checks the texts passed in from the fields. If either is empty, a toast is shown and no
        // loading or request starts.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("Email and password cannot be empty")
            return
        }
        if (emptyLayout != null) {
            // 显示界面loading
            emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        }
        // The request sends the emailAddress field together with the given password, and the
        // result arrives in the callback below.
        IHAccountComponent.getInstance().loginWithEmail(
            emailAddress, password,
            object : ZenriTecCallback {
                // Ignores the result if the activity has closed. Otherwise it resets the loading
                // layout to show type TYPE_NORMAL before reacting to the failure. A null
                // failMessage leaves the screen with no message.
                override fun onFailure(failMessage: FailMessage?) {
                    if (activity == null) {
                        return
                    }
                    if (activity != null && activity!!.isFinishing) {
                        return
                    }
                    if (emptyLayout != null) {
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    }
                    if (failMessage != null) {
                        // Codes ERROR_CODE_USER_NOT_REGISTER and
                        // ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED open the create-account dialog,
                        // and ErrorCodeUserNotSetPassword opens the forget-password screen after a
                        // toast. Every other code falls through to a message toast.
                        if (failMessage.code == AccountErrorCode.ERROR_CODE_USER_NOT_REGISTER || failMessage.code == AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED) {
                            // 提示创建帐号
                            createAccountDialog()
                        } else if (failMessage.code == AccountErrorCode.ErrorCodeUserNotSetPassword) {
                            // 帐号未设置密码
                            ToastUtils.showShort(R.string.zenritec_sdk_module_account_email_not_set_password)
                            // 执行密码设置
                            startForgetPwActivity()
                        } else {
                            // 根据错误码提示用户登录
                            var errMsg =
                                EmailErrorCode.getErrorMsg(failMessage.code)
                            if (errMsg == null) {
                                errMsg = failMessage.message
                            }
                            // The mapped message from EmailErrorCode is preferred, with the server
                            // message as fallback, and the code is appended in parentheses. For
                            // example, code 512 with no mapping and message "X" shows "X(512)".
                            errMsg += String.format("(%d)", failMessage.code)
                            // 展示失败原因
                            ToastUtils.showShort(errMsg)
                        }
                    }
                }

                // Ignores the result if the activity has closed. It resets loading, and a null
                // result shows a failure toast. Otherwise it asks the activity to show loading,
                // hides the keyboard and hands the result to the current login type. This fragment
                // does not finish the activity itself.
                override fun onSuccess(resultMessage: ResultMessage?) {
                    if (activity == null) {
                        return
                    }
                    if (activity != null && activity!!.isFinishing) {
                        return
                    }
                    if (emptyLayout != null) {
                        emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    }
                    if (resultMessage == null) {
                        ToastUtils.showShort("登录失败")
                        return
                    }
                    if (showLoadingListener != null) {
                        showLoadingListener!!.onShowLoading()
                    }
                    if (passwordEditText != null) {
                        KeyboardUtils.hideKeyboard(passwordEditText?.editText)
                    }
                    // 告知监听者
                    val currentLoginType =
                        IHAccountUIComponent.getInstance().currentLoginType
                    if (currentLoginType != null) {
                        currentLoginType.callbackLoginInfo(resultMessage)
                    }
                }
            })
    }

    /**
     * 提示创建帐号的弹窗
     */
    private fun createAccountDialog() {
        // All three dialog events share the params map with type 4. The dialog cannot be
        // cancelled, so the user must pick confirm or "already have account"; only confirm leaves
        // for sign-up. The show event is logged after the dialog is displayed.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["type"] = 4
        // 提示创建用户弹窗
        val builder =
            BaseDialog.Builder(requireActivity())
                .setTitle(getString(R.string.zenritec_sdk_module_account_login_create_account_default_title))
                .setPositiveButton(
                    getString(R.string.zenritec_sdk_module_account_confirm),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // 跳转到创建帐号界面
                            startCreateActivity(true)
                            // 记录创建用户事件
                            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                                "1002150",
                                params
                            )
                        }
                    })
                .setNegativeButton(getString(R.string.zenritec_sdk_module_account_login_already_account),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // 已经存在的帐号
                            // 记录创建用户事件
                            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                                "1002151",
                                params
                            )
                        }
                    }).setCancelable(false)
        // 设置对应的信息
        IHViewConfigUtils.setDialogStyle(builder)
        // 显示弹窗
        builder.show()
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002149", params)
    }

    /**
     * Sends an event id with no parameters, unlike the back and dialog events, which attach a map.
     */
    private fun statistic(event: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(event)
    }

    /**
     * 界面跳转到创建帐号
     */
    private fun startCreateActivity(isTransEmail: Boolean) {
        // Picks the sign-up screen from the current screen orientation and the stored mode.
        // Landscape opens the dialog variant on a pad in Dialog mode and the landscape variant
        // otherwise. Portrait opens the half variant for non-pad PortraitHalf and the portrait
        // variant otherwise.
        val intent: Intent
        // 获取屏幕信息
        if (IHLoginScreenUtils.isLandscape()) {
            // 横屏界面
            intent = if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                    activity!!.applicationContext
                )
            ) {
                Intent(
                    context,
                    EmailDialogSignUpActivity::class.java
                )
            } else {
                Intent(
                    context,
                    LandScapeEmailSignUpActivity::class.java
                )
            }
        } else {
            intent = if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                    activity!!.applicationContext
                )
            ) {
                Intent(
                    context,
                    EmailHalfSignUpActivity::class.java
                )
            } else {
                Intent(
                    context,
                    PortraitEmailSignUpActivity::class.java
                )
            }
        }
        // "email_name" is added only when requested and non-empty. "is_already_agree" is always
        // sent, so sign-up can skip asking for agreement again.
        if (isTransEmail && !TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }
        intent.putExtra("is_already_agree", isAgreePrivacy)
        startActivity(intent)
        // 退出当前登录界面
        if (activity != null) {
            // Finishes the login activity, so going back from sign-up does not return to this
            // screen.
            activity!!.finish()
        }
    }

    /**
     * 界面跳转到忘记密码
     */
    private fun startForgetPwActivity() {
        // Uses the same screen choice as startCreateActivity. It always passes a non-empty email,
        // and it keeps the login activity open underneath.
        val intent: Intent
        // 获取屏幕信息
        if (IHLoginScreenUtils.isLandscape()) {
            // 横屏界面
            intent =
                if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                        activity!!.applicationContext
                    )
                ) {
                    Intent(
                        context,
                        EmailDialogForgetPasswordActivity::class.java
                    )
                } else {
                    Intent(
                        context,
                        LandScapeEmailForgetPasswordActivity::class.java
                    )
                }
        } else {
            intent = if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                    activity!!.applicationContext
                )
            ) {
                Intent(
                    context,
                    EmailHalfForgetPasswordActivity::class.java
                )
            } else {
                Intent(
                    context,
                    PortraitEmailForgetPasswordActivity::class.java
                )
            }
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }
        startActivity(intent)
    }

    /**
     * Tells the router to switch to mobile login by passing the IHMobileLoginType class name under
     * "login_type", then closes this login activity.
     */
    private fun changeToMobileLogin() {
        val params = Bundle()
        params.putString("login_type", IHMobileLoginType::class.java.name)
        ZenriTecRouter.getInstance()
            .notifyAction("account_ui_change_login_type_action", params)
        // 退出当前界面
        if (activity != null) {
            activity!!.finish()
        }
    }
}
