/*
 * Final step of the email password reset: it takes the new password and sends it, along with the
 * email and verification code handed to newInstance, through
 * IHAccountComponent.resetPasswordWithEmail. The layout, background and guideline depend on the
 * orientation type captured at creation and on whether the device is a pad. The submit button
 * stays disabled until the field has text, and an eye icon toggles masking. onResume stamps the
 * entry time that the back-button statistic turns into a duration. Success closes the host
 * activity, and failure shows a toast with the mapped message and the code.
 */
package com.zenritec.sdk.module.account.email.reset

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

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailForgetSetNewPasswordFragment : Fragment() {

    /**
     * Set only through newInstance and passed unchanged to resetPasswordWithEmail; it may be null.
     */
    private var emailAddress: String? = null

    /**
     * Code from the earlier verification step, sent together with the new password.
     */
    private var verifyCode: String? = null

    /**
     * Assigned in initView and read by the submit listener, so it must not be touched before
     * onCreateView.
     */
    private var passwordEdit: IHFormEditText? = null

    /**
     * Its showType is set to TYPE_LOADING while the reset request runs and back to TYPE_NORMAL when
     * a response arrives.
     */
    private var emptyLayout: EmptyLayout? = null


    //屏幕布局
    private var orientationType = IHAccountLoginViewOrientationType.Landscape

    //页面驻屏时间
    private var pageInterTime: Long = 0

    companion object {
        /**
         * Fields are set directly on the instance, and the orientation is read from
         * IHAccountUIComponent once, here, so later changes there do not reach this fragment.
         */
        fun newInstance(email: String?, code: String): EmailForgetSetNewPasswordFragment {
            val fragment = EmailForgetSetNewPasswordFragment()
            fragment.emailAddress = email
            fragment.verifyCode = code
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only Dialog on a pad gets the dialog layout; Dialog on a phone, Landscape and
        // PortraitHalf all use the regular layout.
        val rootView = if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_dialog_fragment, container, false)
            } else{
                inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_fragment, container, false)
            }
        } else{
            inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_fragment, container, false)
        }
        // initView must run before the guideline step; both look up views in rootView, which is
        // not yet attached.
        initView(rootView)
        setHalfTopGuideLine(rootView)
        return rootView
    }

    private fun initView(view: View) {
        val backImg = view.findViewById<ImageView>(R.id.email_reset_new_pw_back)
        IHViewConfigUtils.setBackICon(backImg)
        val forgetText = view.findViewById<TextView>(R.id.email_reset_new_pw_title)
        IHViewConfigUtils.setTitleTextStyle(forgetText)
        passwordEdit = view.findViewById(R.id.email_reset_new_pw_text)
        IHViewConfigUtils.setFormEditTextStyle(passwordEdit!!)

        val completeBtn = view.findViewById<ImageView>(R.id.email_reset_new_pw_btn)
        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(completeBtn, it)
        }

        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

        // The button starts disabled, and the text listener below is the only thing that enables
        // it.
        completeBtn.isClickable = false
        completeBtn.isEnabled = false
        backImg.setOnClickListener {
            val map = mutableMapOf<Any, Any>()
            // Whole seconds since the last onResume, using integer division: 12900 ms gives 12.
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            statistic("1002145", map)
            activity?.onBackPressed()
        }

        passwordEdit?.textChangeListener = object : IHFormEditText.EditTextChange{
            override fun afterTextChange(s: Editable) {
                // Clearing the field disables the button again, so resetPassword never receives
                // empty text from this button.
                completeBtn.isClickable = !TextUtils.isEmpty(s)
                completeBtn.isEnabled = !TextUtils.isEmpty(s)
            }
        }

        addEditTextEyes(passwordEdit!!)

        IHEditUtils.getEditViewHintTextSize(
            context!!,
            passwordEdit!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),null
        )

        completeBtn.setOnClickListener {
            // Repeated quick taps are dropped, so only one reset request is started per burst.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            //点击事件
            statistic("1002144", null)
            // The only check before sending is the non-empty test that enables the button.
            resetPassword(passwordEdit!!.getText())
        }

        IHEditUtils.getEditViewHintTextSize(
            context!!,
            passwordEdit!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),null
        )
    }


    //设置空页面的背景
    private fun setEmptyLayoutBg() {
        // Dialog on a pad returns early with its own background; PortraitHalf changes it only on
        // phones, and every other case keeps the layout's default.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                //iPad 横屏Dialog 弹窗 背景需要处理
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

    //如果是竖屏，需要修改下各个控件的位置
    private fun setHalfTopGuideLine(view: View) {
        // On a phone in PortraitHalf the horizontal guideline moves to 5% so the controls sit near
        // the top.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                val verticalGuideLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
                verticalGuideLine.setGuidelinePercent(0.05f)
            }
        }
    }


    //用于处理密码框是否显示在明文的眼睛按钮
    private fun addEditTextEyes(editText: IHFormEditText) {
        // A 26 dp square icon with a 5 dp left margin, attached to the right of the field by
        // addRightView.
        val arrowView = ImageView(context)
        var layoutParams = FrameLayout.LayoutParams(DensityUtil.dip2px(context!!, 26), DensityUtil.dip2px(context!!, 26))
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = DensityUtil.dip2px(context!!, 5)
        arrowView.layoutParams = layoutParams
        arrowView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        context?.let {
            // If the configuration supplies no image, the built-in selector drawable is used
            // instead.
            var isSet = IHViewConfigUtils.setInputSecureImage(arrowView,it)
            if (!isSet) {
                arrowView.setImageDrawable(resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null))
            }
        }

        // The field starts masked, and isSelected true stands for the masked state in the toggle
        // below.
        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        arrowView.isSelected = true
        arrowView.setOnClickListener(View.OnClickListener {
            if (arrowView.isSelected) {
                arrowView.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                arrowView.isSelected = true
                editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // After the transformation is swapped, the cursor goes back to the end of any existing
            // text.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        })
        editText.addRightView(arrowView)
    }

    override fun onResume() {
        super.onResume()
        // Logs the page view and resets the entry time, so the back-button duration counts from
        // the most recent resume.
        passwordEdit?.onInitViewFocus()
        statistic("1002143", null)
        pageInterTime = System.currentTimeMillis()
    }

    private fun resetPassword(password: String) {
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().resetPasswordWithEmail(emailAddress, password, verifyCode, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                // Both callbacks do nothing once the activity is gone or finishing, so no UI is
                // touched after the screen closes.
                if (this@EmailForgetSetNewPasswordFragment.activity != null && this@EmailForgetSetNewPasswordFragment.activity?.isFinishing != true
                ) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_password_reset_success))
                    //到这个页面 直接finish
                    activity?.finish()
                }
            }

            override fun onFailure(failMessage: FailMessage?) {
                if (this@EmailForgetSetNewPasswordFragment.activity != null && this@EmailForgetSetNewPasswordFragment.activity?.isFinishing != true
                ) {
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    failMessage?.let {
                        // A message mapped from the code wins over the server message, and the
                        // code is appended: code 5 shows the text followed by "(5)".
                        val msg = EmailErrorCode.getErrorMsg(it.code) ?: it.message
                        ToastUtils.showShort(msg + String.format("(%d)", it.code))
                    }
                }
            }
        })
    }

    private fun statistic(event: String, map: Map<Any, Any>?) {
        // Every event carries codeType 2; caller entries are added afterwards, so a caller key
        // "codeType" would replace it.
        val statisticMap = mutableMapOf<Any, Any?>()
        statisticMap["codeType"] = 2
        map?.let {
            statisticMap.putAll(it)
        }
        IHStatisticsComponent.getInstance().onEventForSDKInternal(event, statisticMap)
    }


}
