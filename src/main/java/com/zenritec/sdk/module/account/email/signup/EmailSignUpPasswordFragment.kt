/*
 * Runs the password step of email sign-up. A tap on submit sends the email, password and
 * verification code held in this fragment's fields to IHAccountComponent.signupWithEmail.
 * newInstance fills those fields and orientationType before any view exists, and createView,
 * setEmptyLayoutBg and setHalfTopGuideLine all branch on orientationType. A success result goes to
 * the current login type, failure code 202 opens a dialog that can route to email login with the
 * address kept, and other failures show a toast. Statistics events are sent on resume, back,
 * submit and each dialog choice.
 */
package com.zenritec.sdk.module.account.email.signup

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
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 注册页设置密码
 */
class EmailSignUpPasswordFragment : Fragment() {
    var verifyCode: String? = null  //验证码
    var emailAddress: String? = null    //邮箱地址
    var showLoadingListener: IHLoginActivityShowLoading? = null
    /**
     * Set in onResume; the back button reports whole seconds since then as "duration", e.g. 12500
     * ms elapsed gives 12 through Long division.
     */
    private var pageInterTime: Long = 0
    private var passwordFormText: IHFormEditText? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Only newInstance replaces this default, or onCreate when the fragment is recreated from saved
     * state; otherwise a fragment made with the no-argument constructor keeps Landscape, with null
     * email and code.
     */
    private var orientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            emailAddress = savedInstanceState.getString("email_address")
            verifyCode = savedInstanceState.getString("verify_code")
            orientationType = IHAccountUIComponent.getInstance().currentOrientationType
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("email_address", emailAddress)
        outState.putString("verify_code", verifyCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View
        // Only Dialog on a pad uses the dialog layout; every other case, including Dialog on a
        // phone, uses the same full layout.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                view =
                    inflater.inflate(R.layout.zenritec_sdk_module_account_email_register_pw_dialog_fragment, container, false)
            } else {
                view =
                    inflater.inflate(R.layout.zenritec_sdk_module_account_email_register_pw_fragment, container, false)
            }
        } else {
            view =
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_register_pw_fragment, container, false)
        }
        // initView stores emptyLayout before setEmptyLayoutBg reads it, and it wires every
        // listener before the view is returned.
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_create_pw_back)
        IHViewConfigUtils.setBackICon(backView)
        val txtTitle = view.findViewById<TextView>(R.id.email_create_pw_title)
        IHViewConfigUtils.setTitleTextStyle(txtTitle)
        passwordFormText =
            view.findViewById(R.id.email_create_pw_name_text)
        // The layout must contain this id, or the non-null assertion throws here and again on each
        // submit.
        IHViewConfigUtils.setFormEditTextStyle(passwordFormText!!)

        val btnRegister = view.findViewById<ImageView>(R.id.email_register_pw_btn)
        val mContext = context
        if (mContext != null) {
            IHViewConfigUtils.setSubmitButtonImage(btnRegister, mContext)
        }
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        backView.setOnClickListener {
            val data = LinkedHashMap<Any, Any>()
            // Elapsed time is measured from the most recent onResume, not from view creation.
            data["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            statistic("1002145", data)
            activity?.onBackPressed()
        }
        passwordFormText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                // Clickable and enabled both follow emptiness, so any text enables the button;
                // signUp still rechecks the password for emptiness.
                btnRegister.isClickable = !TextUtils.isEmpty(s)
                btnRegister.isEnabled = !TextUtils.isEmpty(s)
            }
        }
        // The eye toggle also switches this field to masked input as its starting state.
        addEditTextEyes(passwordFormText!!)
        btnRegister.setOnClickListener {
            // The field's current text is read at tap time and sent to signUp.
            statistic("1002144", null)
            signUp(passwordFormText!!.getText())
        }
    }

    private fun setEmptyLayoutBg() {
        // Dialog on a pad gets the pad dialog background and returns early. PortraitHalf on a
        // phone gets the half background. Every other combination keeps the layout's own
        // background.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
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

    private fun setHalfTopGuideLine(view: View) {
        // On a phone in PortraitHalf the horizontal guideline moves to 5% of the parent height,
        // e.g. 100 px in a 2000 px tall layout; other cases keep the layout's value.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                val guideLine =
                    view.findViewById<Guideline>(R.id.guide_line_horizontal)
                guideLine.setGuidelinePercent(0.05f)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the statistic is sent again and pageInterTime is reset each
        // time the page returns to the foreground.
        passwordFormText?.onInitViewFocus()
        statistic("1002143", null)
        pageInterTime = System.currentTimeMillis()
    }

    private fun addEditTextEyes(editText: IHFormEditText) {
        // Skipped when detached because the context!! calls below would throw.
        if (!isAdded) {
            return
        }
        val parent = ImageView(context)
        // Creates a 26x26 dp icon, centered, with a 5 dp left margin; dip2px converts to pixels
        // for the current density.
        val pwdEyeParams = FrameLayout.LayoutParams(
            DensityUtil.dip2px(
                context!!,
                26
            ),
            DensityUtil.dip2px(
                context!!,
                26
            )
        )
        pwdEyeParams.gravity = Gravity.CENTER
        pwdEyeParams.leftMargin = DensityUtil.dip2px(
            context!!,
            5
        )
        parent.layoutParams = pwdEyeParams
        parent.scaleType = ImageView.ScaleType.CENTER_INSIDE

        val mContext = context
        // If setInputSecureImage returns false, the built-in selector drawable is set instead;
        // with a null context no image is set at all.
        if (mContext != null && !IHViewConfigUtils.setInputSecureImage(parent, mContext)) {
            parent.setImageDrawable(
                resources.getDrawable(
                    R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                    null
                )
            )
        }
        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        // Selected state and masking always change together: selected means masked, unselected
        // means plain text.
        parent.isSelected = true
        parent.setOnClickListener {
            if (parent.isSelected) {
                parent.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                parent.isSelected = true
                editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After each switch the cursor moves to the end of any text, e.g. after 8 characters
            // it sits at index 8.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        }
        editText.addRightView(parent)
    }

    companion object {
        /**
         * The orientation is read here and again only when the fragment is recreated from saved
         * state; otherwise a later change in IHAccountUIComponent does not reach an existing fragment.
         */
        fun newInstance(
            email: String,
            verifyCode: String,
            showLoadingListener: IHLoginActivityShowLoading
        ): EmailSignUpPasswordFragment {
            val fragment =
                EmailSignUpPasswordFragment()
            fragment.emailAddress = email
            fragment.verifyCode = verifyCode
            fragment.showLoadingListener = showLoadingListener
            fragment.orientationType =
                IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }

    private fun signUp(password: String?) {
        val mActivity = activity
        // Returns with no feedback when the activity is gone or finishing, or when the email or
        // password is empty; verifyCode is not checked and may be sent as null.
        if (mActivity == null || mActivity.isFinishing || TextUtils.isEmpty(
                emailAddress
            ) || TextUtils.isEmpty(password)
        ) {
            return
        }
        // Show type 2 stays while the request runs. Only a callback that arrives while the
        // activity is alive resets it to 0.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().signupWithEmail(emailAddress, password, verifyCode, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                // The expression is true when activity is null or finishing, so a late callback
                // changes nothing on screen.
                if (activity == null || activity?.isFinishing != false) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                if (resultMessage == null) {
                    ToastUtils.showShort("登录失败")
                    return
                } else {
                    // onShowLoading is called before the result goes to the current login type; if
                    // there is no login type, nothing follows it.
                    showLoadingListener?.onShowLoading()
                    val currentLoginType =
                        IHAccountUIComponent.getInstance().currentLoginType
                    if (currentLoginType != null) {
                        currentLoginType!!.callbackLoginInfo(resultMessage)
                    }
                }
            }

            override fun onFailure(failMessage: FailMessage?) {
                if (activity == null || activity?.isFinishing != false) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                // A null failMessage only resets the layout and shows no message.
                if (failMessage != null) {
                    if (failMessage.code == AccountErrorCode.ERROR_CODE_USER_ALREADY_REGISTER) {
                        showLoginDialog()
                    } else {
                        // Message fallback chain: the EmailErrorCode table, then the server
                        // message, then a generic text with the code. For example, code 1001 with
                        // no mapping and no message gives "注册失败(1001)".
                        var errorMsg = EmailErrorCode.getErrorMsg(failMessage.code)
                        if (errorMsg == null) {
                            errorMsg = failMessage.message
                        }
                        if (errorMsg == null) {
                            errorMsg = "注册失败" + String.format("(%d)", failMessage.code)
                        }
                        ToastUtils.showShort(errorMsg)
                    }
                }
            }
        })
    }

    private fun showLoginDialog() {
        // Needs isAdded because getString and the activity used by the builder require an attached
        // fragment.
        if (!isAdded) {
            return
        }
        val mStatsMap = LinkedHashMap<Any, Any>()
        // The same map, with type 2, is sent with the show event and with whichever button is
        // pressed.
        mStatsMap["type"] = 2
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
            .setPositiveButton(getString(R.string.zenritec_sdk_module_account_login_text)) { dialog, which ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002147",
                    mStatsMap
                )

                //点击登录页面
                startLoginActivity()
            }
            .setNegativeButton(getString(R.string.zenritec_sdk_module_account_cancel)) { dialog, which ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002148",
                    mStatsMap
                )
            }
            .setCancelable(false)
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()
        IHStatisticsComponent.getInstance().onEventForSDKInternal(
            "1002146",
            mStatsMap
        )
    }

    //点击登录，打开登录页面
    private fun startLoginActivity() {
        // Posts a router action naming IHEmailLoginType and carrying the email, then finishes the
        // host activity.
        val action = ZenriTecRouter.getInstance()
        val params =
            Bundle()
        params.putString(
            "login_type",
            IHEmailLoginType::class.java.name
        )
        val data =
            HashMap<String, String?>()
        data["email_name"] = emailAddress
        params.putSerializable(
            "login_data",
            data
        )
        action.notifyAction(
            "account_ui_change_login_type_action",
            params
        )
        activity?.finish()
    }

    private fun statistic(eventId: String, data: Map<Any, Any>?) {
        // codeType 1 is written first and caller data is merged over it, so a caller key
        // "codeType" would replace it; LinkedHashMap keeps codeType at the front.
        val extra: MutableMap<Any, Any> = LinkedHashMap()
        extra["codeType"] = 1
        if (data != null) {
            extra.putAll(data)
        }
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId, extra)
    }
}
