/*
 * Shows the password step of email login for an email address chosen before this fragment was
 * created, and sends that address and the password to IHAccountComponent.loginWithEmail. The
 * layout, its background and the follow-up screens are all picked from orientationType and whether
 * the device is a pad, so newInstance must set the fields before onCreateView reads them. A failed
 * login either opens a create-account dialog, sends the user to password reset, or shows a toast.
 * A successful login is handed to the current login type. Statistics events are logged when the
 * page resumes, on each button tap and when the dialog appears.
 */
package com.zenritec.sdk.module.account.email.login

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
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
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
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import android.content.Intent
import java.util.LinkedHashMap

class EmailLoginPasswordFragment : Fragment() {
    /**
     * Starts as Landscape, and newInstance replaces it with the current orientation type from
     * IHAccountUIComponent. It is read by createView, setEmptyLayoutBg and both activity
     * launchers.
     */
    var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * Called only after a login succeeds with a non-null result, just before that result is passed
     * to the current login type.
     */
    var showLoadingListener: IHLoginActivityShowLoading? = null
    /**
     * The address used for login. If it is null or empty, accountLogin shows a toast and stops.
     * When it is set, it is also passed to the reset and sign-up screens as the "email_name"
     * extra.
     */
    var emailAddress: String? = null
    var isAgreePrivacy: Boolean = false
    private var privacyCheckView: IHLoginPrivacyCheckView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return createView(inflater, container)
    }

    /**
     * Picks a layout: Dialog uses the dialog layout on a pad and the standard one on a phone, and
     * PortraitHalf uses the half layout on a phone and the standard one on a pad. Every other type
     * uses the standard layout, so PortraitHalf on a tablet gets the standard layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = when (orientationType) {
            IHAccountLoginViewOrientationType.Dialog -> {
                if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_login_pw_dialog_fragment,
                        container, false
                    )
                } else {
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_login_pw_fragment,
                        container, false
                    )
                }
            }

            IHAccountLoginViewOrientationType.PortraitHalf -> {
                if (!IHDeviceUtils.isPad(context!!.applicationContext)) {
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_login_pw_half_fragment,
                        container,
                        false
                    )
                } else {
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_email_login_pw_fragment,
                        container, false
                    )
                }
            }

            else -> {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_login_pw_fragment,
                    container, false)
            }
        }
        // Must run right after inflation, because it sets passwordEditText and emptyLayout, which
        // later methods use.
        initView(view)
        return view
    }

    /**
     * Finds the views by id, styles them through IHViewConfigUtils, and attaches the back,
     * forgot-password, text-change, eye-toggle and submit handlers.
     */
    private fun initView(view: View) {
        view.run {
            val backView = this.findViewById<ImageView>(R.id.email_login_back)
            IHViewConfigUtils.setBackICon(backView)

            val titleTextView = this.findViewById<TextView>(R.id.email_login_pw_title)
            IHViewConfigUtils.setTitleTextStyle(titleTextView)

            val forgetPsw = this.findViewById<TextView>(R.id.forget_psw)
            IHViewConfigUtils.setForgetPasswordStyle(forgetPsw)

            passwordEditText = this.findViewById(R.id.email_login_pw_text)
            IHViewConfigUtils.setFormEditTextStyle(passwordEditText!!)

            val submitBtn = this.findViewById<ImageView>(R.id.email_login_pw_btn)

            this@EmailLoginPasswordFragment.context?.let {
                IHViewConfigUtils.setSubmitButtonImage(submitBtn, it)
            }
            // 添加默认按钮状态
            submitBtn.isClickable = false
            // The button stays disabled until the text-change listener sees a non-empty password.
            submitBtn.isEnabled = false

            emptyLayout = this.findViewById(R.id.empty_layout)

            // Has to come after emptyLayout is assigned above, because setEmptyLayoutBg changes
            // that view.
            setEmptyLayoutBg()

            backView.setOnClickListener {
                var param: MutableMap<String, Any> = LinkedHashMap()
                // Time in whole seconds since the last onResume, using integer division, so 4500
                // ms gives 4.
                param["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1002130",param)
                activity?.onBackPressed()}

            forgetPsw.setOnClickListener {
                // Drops rapid repeated taps, so only one reset screen is opened.
                if (IHViewUtils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                statistic("1002131")
                startForgetPwActivity()
            }

            passwordEditText?.textChangeListener = object : IHFormEditText.EditTextChange{
                override fun afterTextChange(s: Editable) {
                    // Clearing the field disables the button again.
                    submitBtn.isClickable = !TextUtils.isEmpty(s)
                    submitBtn.isEnabled = !TextUtils.isEmpty(s)
                }
            }

            addEditTextEyes(passwordEditText!!)

            submitBtn.setOnClickListener {
                if (IHViewUtils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                statistic("1002129")
                accountLogin(passwordEditText!!.getText())
            }
        }
    }

    /**
     * Sets a background in only two cases, which match the layouts createView chose: Dialog on a
     * pad and PortraitHalf on a phone. Every other case keeps the background defined in the
     * layout.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if(IHDeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }

        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * Builds a 26dp square icon with a 5dp left margin, attaches it to the right side of the
     * field, and uses its selected state to switch the password between masked and visible.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        val containerLinearLayoutParams = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context!!, 26),
            DensityUtil.dip2px(context!!, 26)
        )
        containerLinearLayoutParams.gravity = Gravity.CENTER
        containerLinearLayoutParams.leftMargin = DensityUtil.dip2px(context!!, 5)

        val imageView = ImageView(context)
        imageView.layoutParams = containerLinearLayoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        context?.let { ct ->
            if (!IHViewConfigUtils.setInputSecureImage(imageView, ct)) {
                imageView.setImageDrawable(resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg,null))
            }
        }

        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        //初始化状态，文本是隐藏的
        imageView.isSelected = true

        imageView.setOnClickListener {
            // A selected icon unmasks the text and becomes unselected, and an unselected icon
            // masks it again.
            if (imageView.isSelected) {
                imageView.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                imageView.isSelected = true
                editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // Moves the cursor to the end after each toggle, skipping empty text.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        }
        editText.addRightView(imageView)
    }

    /**
     * Set in initView, so it is null before the view exists.
     */
    private var passwordEditText: IHFormEditText? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Stays 0 until the first onResume.
     */
    private var pageInterTime: Long = 0

    /**
     * Runs each time the page becomes visible: it focuses the field, logs the page event and
     * restarts the timer that the back button reports.
     */
    override fun onResume() {
        super.onResume()
        passwordEditText?.onInitViewFocus()
        statistic("1002128")
        pageInterTime = System.currentTimeMillis()
    }

    private fun statistic(eventId: String): Unit{
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }

    private fun accountLogin(password: String): Unit {
        // Guards the request; both the address and the password must be non-empty.
        if (TextUtils.isEmpty(emailAddress) || TextUtils.isEmpty(password)){
            ToastUtils.showShort("邮箱及密码不可为空")
            return
        }
        // Switches to show type TYPE_LOADING for the duration of the request, and each callback
        // resets it to TYPE_NORMAL.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().loginWithEmail(emailAddress!!, password, object : ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                // The callback can arrive after the fragment has left its activity or while that
                // activity is finishing, so UI work is skipped in that case.
                if (activity == null || activity?.isFinishing!!) {
                    return
                }

                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)

                failMessage?.let {
                    when(it.code){
                        // Codes ERROR_CODE_USER_NOT_REGISTER and
                        // ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED open the create-account dialog,
                        // while ErrorCodeUserNotSetPassword shows a toast and goes to password
                        // reset.
                        AccountErrorCode.ERROR_CODE_USER_NOT_REGISTER, AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED -> {
                            createAccountDialog()
                        }

                        AccountErrorCode.ErrorCodeUserNotSetPassword -> {
                            ToastUtils.showShort(R.string.zenritec_sdk_module_account_email_not_set_password)
                            startForgetPwActivity()
                        }
                        else -> {
                            // Uses the local message when EmailErrorCode has one and the server
                            // message otherwise, then appends the code, so code 999 with no local
                            // text shows the server message followed by "(999)".
                            val errorMsg = EmailErrorCode.getErrorMsg(it.code)?: it.message
                            ToastUtils.showShort(errorMsg + String.format("(%d)", it.code))
                        }
                    }
                }
            }

            override fun onSuccess(result: ResultMessage?) {
                if (activity == null || activity?.isFinishing!!) {
                    return
                }

                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)

                // A success call with no result is treated as a failed login.
                if (result == null) {
                    ToastUtils.showShort("登录失败")
                    return
                }
                showLoadingListener?.onShowLoading()
                // If no login type is current, nothing happens after the loading indicator is
                // shown.
                val loginType = IHAccountUIComponent.getInstance().currentLoginType
                loginType?.callbackLoginInfo(result)
            }
        })
    }

    /**
     * Builds a dialog that cannot be cancelled. Confirm opens sign-up, which also finishes the
     * host activity, and the other button only logs an event; the show event is logged after
     * display.
     */
    private fun createAccountDialog() {
        val dialogBuilder = BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_login_create_account_default_title))
            .setPositiveButton(getString(R.string.zenritec_sdk_module_account_confirm)) { dialog, witch ->
                startCreateActivity()
                statistic("1002150")
            }
            .setNegativeButton(getString(R.string.zenritec_sdk_module_account_login_already_account)) { dialog, witch ->
                statistic("1002151")
            }
            .setCancelable(false)

        IHViewConfigUtils.setDialogStyle(dialogBuilder)
        dialogBuilder.show()
        statistic("1002149")
    }

    /**
     * Landscape goes to the dialog reset screen when in Dialog mode on a pad, and to the landscape
     * screen otherwise. In portrait, PortraitHalf on a phone uses the half screen and everything
     * else uses the portrait screen.
     */
    private fun startForgetPwActivity() {
        val intent: Intent = when {
            IHLoginScreenUtils.isLandscape() -> {
                if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(activity!!.applicationContext)) {
                    Intent(context, EmailDialogForgetPasswordActivity::class.java)
                } else {
                    Intent(context, LandScapeEmailForgetPasswordActivity::class.java)
                }
            }
            orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext) -> {
                Intent(context, EmailHalfForgetPasswordActivity::class.java)
            }
            else -> {
                Intent(context, PortraitEmailForgetPasswordActivity::class.java)
            }
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress);
        }
        startActivity(intent)
    }

    /**
     * Chooses the sign-up screen with the same rules as startForgetPwActivity.
     */
    private fun startCreateActivity() {
        val intent: Intent = when {
            IHLoginScreenUtils.isLandscape() ->
                when {
                    orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(activity!!.applicationContext) -> {
                        Intent(context, EmailDialogSignUpActivity::class.java)
                    }
                    else -> {
                        Intent(context, LandScapeEmailSignUpActivity::class.java)
                    }
                }
            orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext) -> {
                Intent(context, EmailHalfSignUpActivity::class.java)
            }
            else -> {
                Intent(context, PortraitEmailSignUpActivity::class.java)
            }
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress);
        }
        // Always true, because this path starts only from the create-account dialog.
        intent.putExtra("is_already_agree", true);
        startActivity(intent)
        // Finishes the host activity so the login screen is not left under the sign-up screen.
        activity?.finish()
    }


    companion object {
        /**
         * Sets all fields before the fragment is attached, taking the orientation from
         * IHAccountUIComponent at creation time.
         */
        fun newInstance(
            email: String,
            showLoadingListener: IHLoginActivityShowLoading
        ): EmailLoginPasswordFragment {
            val fragment = EmailLoginPasswordFragment()
            fragment.emailAddress = email
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.showLoadingListener = showLoadingListener
            return fragment
        }
    }
}
