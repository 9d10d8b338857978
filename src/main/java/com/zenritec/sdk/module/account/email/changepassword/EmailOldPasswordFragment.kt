/*
 * Shows the first step of a change-password flow, where the user types their current password. The
 * layout depends on orientationType and on whether the device is a pad. The fragment styles the
 * input, keeps the next button disabled until text is entered, and adds an eye icon that switches
 * between masked and plain text. The typed password goes to emailAddressCallback through gotoNext.
 * onResume and onHiddenChanged log a page-view event and reset pageInterTime, which the back
 * button uses to report seconds spent on the page.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import android.text.TextUtils
import android.text.Editable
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

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.callback.GetEmailAddressCallback
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 修改密码：输入旧密码页面
 *
 */
class EmailOldPasswordFragment : Fragment() {

    /**
     * When null, tapping next still logs its event but passes the password nowhere.
     */
    var emailAddressCallback: GetEmailAddressCallback? = null

    private  var oldPasswordEditText: IHFormEditText? = null

    /**
     * Epoch milliseconds of the last time the page became visible; only the back button reads it,
     * to compute the stay duration.
     */
    private var pageInterTime:Long = 0

    /**
     * Read only by createView, so changing it after the view exists does not change the layout. It
     * stays Landscape unless newInstance or a caller sets it.
     */
    var orientationType = IHAccountLoginViewOrientationType.Landscape

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view:View
        // There are three layouts: a dialog layout for Dialog on a pad, a half layout for
        // PortraitHalf on a non-pad, and the full layout otherwise. For example, Dialog on a phone
        // and PortraitHalf on a pad both fall through to the full layout. This needs a non-null
        // context.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {

            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_old_dialog_fragment,
                container,
                false
            )
            initView(view)
            return view
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_old_half_fragment,
                container,
                false
            )
        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_old_fragment,
                container,
                false
            )
        }
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val backBtn = view.findViewById<ImageView>(R.id.email_login_back)
        IHViewConfigUtils.setBackICon(backBtn)

        val titleText = view.findViewById<TextView>(R.id.email_change_pw_title)
        IHViewConfigUtils.setTitleTextStyle(titleText)

        oldPasswordEditText = view.findViewById(R.id.email_change_pw_text)
        // Japanese and Korean get a smaller 13f input text size before the shared form style is
        // applied.
        if (IHCoreConfig.getLanguage() == IHLanguageType.JA || IHCoreConfig.getLanguage() == IHLanguageType.KO) {
            oldPasswordEditText?.setInputTextSize(13f)
        }
        IHViewConfigUtils.setFormEditTextStyle(oldPasswordEditText!!)

        val nextBtn = view.findViewById<ImageView>(R.id.email_change_pw_btn)

        if (context != null) {
            IHViewConfigUtils.setSubmitButtonImage(nextBtn, context!!)
        }

        // 初始化按钮不能点击
        nextBtn.isClickable = false
        nextBtn.isEnabled = false

        backBtn.setOnClickListener {
            // Integer division truncates to whole seconds, so a stay of 2999 ms reports 1.
            val duration = (System.currentTimeMillis() - pageInterTime) / 1000
            val mapParams: MutableMap<String, Any> = LinkedHashMap()
            mapParams["duration"] = duration
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002167", mapParams)
            activity?.onBackPressed()
        }


        // 监听输入框输入
        oldPasswordEditText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                // Null and empty text both count as empty, so clearing the field disables the
                // button again.
                nextBtn.isClickable = !TextUtils.isEmpty(s)
                nextBtn.isEnabled = !TextUtils.isEmpty(s)
            }

        }

        addEditTextEyes(oldPasswordEditText!!)

        IHEditUtils.getEditViewHintTextSize(
            context!!,
            oldPasswordEditText!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_input_old_pw_title),
            null
        )

        nextBtn.setOnClickListener {
            // Ignores rapid repeat taps, so gotoNext and the event are not fired twice.
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            statistic("1002166")
            oldPasswordEditText?.getText()?.let { oldPassword ->
                gotoSetNewPasswordPage(oldPassword)
            }
        }
    }

    private fun addEditTextEyes(editText: IHFormEditText) {
        val eyesView = ImageView(context)
        val layoutParams = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context!!, 26),
            DensityUtil.dip2px(context!!, 26)
        )
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = DensityUtil.dip2px(context!!, 5)
        eyesView.layoutParams = layoutParams
        eyesView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Falls back to the bundled selector drawable when setInputSecureImage returns false,
        // meaning no configured image was applied.
        if (context != null && !IHViewConfigUtils.setInputSecureImage(eyesView, context!!)) {
            eyesView.setImageDrawable(
                resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null)
            )
        }

        // 默认隐藏要输入的内容
        editText.editText?.transformationMethod =
            PasswordTransformationMethod.getInstance()
        // A selected icon means the text is masked; each tap flips both the selection and the
        // transformation method together.
        eyesView.isSelected = true
        eyesView.setOnClickListener {
            if (eyesView.isSelected) {
                eyesView.isSelected = false
                editText.editText?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                eyesView.isSelected = true
                editText.editText?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor to the end of the text after the switch, so typing continues after
            // the last character.
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.editText?.setSelection(editText.getText().length)
            }
        }
        editText.addRightView(eyesView)
    }

    private fun gotoSetNewPasswordPage(oldPassword: String) {
        // The first argument is always an empty string; only the old password carries data to the
        // next step.
        emailAddressCallback?.gotoNext("", oldPassword)
    }

    override fun onResume() {
        super.onResume()
        statistic("1002165")
        // 当前时间
        pageInterTime = System.currentTimeMillis()
    }
    /**
     * Fragments shown again through a hide/show transaction get no onResume, so this path logs the
     * page view and restarts the duration timer instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002165")
            pageInterTime = System.currentTimeMillis()
        }
    }

    private fun statistic(eventID: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventID)
    }

    companion object {

        fun newInstance(emailAddressCallback: GetEmailAddressCallback): EmailOldPasswordFragment {
            val fragment = EmailOldPasswordFragment()
            fragment.emailAddressCallback = emailAddressCallback
            // The orientation is captured once at creation; later changes in IHAccountUIComponent
            // do not reach this fragment.
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }
}
