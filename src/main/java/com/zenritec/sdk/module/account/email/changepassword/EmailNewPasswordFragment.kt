/*
 * Shows the screen for entering a new password and sends it, together with the old one, to the
 * account component. newInstance must be used so that the old password, orientation and loading
 * listener are set before onCreateView runs, because createView and setEmptyLayoutBg both branch
 * on orientationType. initView sets up a submit button that stays disabled while the field is
 * empty, plus a visibility toggle. A click calls changePassword, whose callbacks reset the empty
 * layout, show a toast, log statistics, and either go back or finish the activity.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.content.Context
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
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.errorcode.EmailErrorCode
import com.zenritec.sdk.module.account.utils.IHEditUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class EmailNewPasswordFragment : Fragment() {

    private var passwordEditText: IHFormEditText? = null

    /**
     * The old password passed to changeOldPassword along with the new one; newInstance sets it.
     */
    var mOldPassword: String? = null

    private var emptyLayout: EmptyLayout? = null

    /**
     * Time in milliseconds when the page last became visible. The back icon subtracts it from the
     * current time to log how long the user stayed.
     */
    private var pageInterTime: Long = 0

    var showLoadingListener: IHLoginActivityShowLoading? = null

    /**
     * Defaults to Landscape, which selects the full layout and leaves the empty layout background
     * unchanged. newInstance overwrites it with the current type.
     */
    var orientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Picks one of three layouts. The dialog layout is used only for Dialog on a tablet, and the
     * half layout only for PortraitHalf on a phone. Every other case gets the full layout, so
     * Dialog on a phone falls through to the full one. Each path calls initView exactly once.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_new_dialog_fragment, container,
                false
            )
            initView(view)
            return view
        }
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_new_half_fragment, container,
                false
            )
        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_new_fragment, container,
                false
            )
        }
        initView(view)
        return view
    }

    /**
     * Binds whichever layout was inflated, so all three layouts need the same ids. The back icon,
     * title and button results are used without null checks.
     */
    private fun initView(view: View) {
        val backIcon: ImageView = view.findViewById(R.id.email_login_back)
        IHViewConfigUtils.setBackICon(backIcon)
        val titleTxt: TextView = view.findViewById(R.id.email_change_pw_new_title)
        IHViewConfigUtils.setTitleTextStyle(titleTxt)
        passwordEditText = view.findViewById(R.id.email_change_pw_new_text)
        // Japanese and Korean input gets a smaller text size of 13, applied before the shared form
        // style.
        if (IHCoreConfig.getLanguage() == IHLanguageType.JA || IHCoreConfig.getLanguage() == IHLanguageType.KO) {
            passwordEditText?.setInputTextSize(13f)
        }
        IHViewConfigUtils.setFormEditTextStyle(passwordEditText!!)
        val changePWButton: ImageView = view.findViewById(R.id.email_change_pw_new_btn)
        val currActivity: Context? = context
        if (currActivity != null) {
            IHViewConfigUtils.setSubmitButtonImage(changePWButton, currActivity)
        }
        // The button starts disabled and only the text listener below changes that, so a click can
        // never submit an empty password.
        changePWButton.isClickable = false
        changePWButton.isEnabled = false

        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        backIcon.setOnClickListener {

            // LinkedHashMap keeps property insertion order. The duration uses integer division, so
            // 2500 ms on the page is logged as 2.
            val properties: MutableMap<String, Any> = LinkedHashMap()
            properties["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002171", properties)

            activity?.onBackPressed()
        }
        // Enables the button as soon as the field holds one character, and disables it again when
        // the field is cleared.
        passwordEditText?.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                changePWButton.isClickable = !TextUtils.isEmpty(s)
                changePWButton.isEnabled = !TextUtils.isEmpty(s)
            }
        }
        addEditTextEyes(passwordEditText!!)
        IHEditUtils.getEditViewHintTextSize(
            context!!,
            passwordEditText!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
            null
        )
        changePWButton.setOnClickListener {
            // Taps inside the double-click window are dropped, so a burst of taps starts only one
            // change request.
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            changePassword(passwordEditText!!.getText())
        }
    }

    /**
     * Mirrors the first two branches of createView so the background matches the chosen layout.
     * With the full layout, the layout's own background is kept.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                context!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                activity!!.applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    /**
     * Adds a 26 dp eye icon to the right of the field to switch between masked and plain text. The
     * field starts masked with the icon selected, so selected means the text is hidden.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        val imageView = ImageView(context)
        val params = FrameLayout.LayoutParams(DensityUtil.dip2px(context!!, 26), DensityUtil.dip2px(context!!, 26))
        params.gravity = Gravity.CENTER
        params.leftMargin = DensityUtil.dip2px(context!!, 5)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The built-in eye drawable is used only when the configured secure image was not applied.
        if (context != null && !IHViewConfigUtils.setInputSecureImage(imageView, context!!)) {
            imageView.setImageDrawable(resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                    null))
        }
        val editTextView = editText.editText
        editTextView?.transformationMethod = PasswordTransformationMethod.getInstance()
        imageView.isSelected = true
        imageView.setOnClickListener {
            if (imageView.isSelected) {
                imageView.isSelected = false
                val editTextView = editText.editText
                editTextView?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                imageView.isSelected = true
                val editTextView = editText.editText
                editTextView?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After switching the transformation, the cursor is moved back to the end of the text;
            // for example, with 8 characters the selection is set to 8.
            if (!TextUtils.isEmpty(editText.getText())) {
                val editTextView = editText.editText
                editTextView?.setSelection(editText.getText().length)
            }
        }
        editText.addRightView(imageView)
    }

    /**
     * Every resume logs the page-view event, restarts the duration clock and gives the field its
     * initial focus.
     */
    override fun onResume() {
        super.onResume()
        statistic("1002168")
        pageInterTime = System.currentTimeMillis()
        passwordEditText?.onInitViewFocus()
    }

    /**
     * Showing a hidden fragment does not call onResume, so the view event and clock reset are
     * repeated here. Focus is not requested on this path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002168")
            pageInterTime = System.currentTimeMillis()
        }
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }


    companion object {
        /**
         * Sets every field that createView reads. The orientation is captured once from the UI
         * component, so a later change there does not affect this instance.
         */
        fun newInstance(
            oldPassword: String,
            showLoadingListener: IHLoginActivityShowLoading
        ): EmailNewPasswordFragment {
            val fragment = EmailNewPasswordFragment()
            fragment.mOldPassword = oldPassword
            fragment.orientationType =
                IHAccountUIComponent.getInstance().currentOrientationType
            fragment.showLoadingListener = showLoadingListener
            return fragment
        }
    }

    /**
     * Switches the empty layout to show type TYPE_LOADING before the request. Each callback that
     * gets past the destroyed check sets it back to TYPE_NORMAL.
     */
    private fun changePassword(newPassword: String) {
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        if (activity == null) return
        IHAccountComponent.getInstance()
            .changeOldPassword(mOldPassword, newPassword, object : ZenriTecCallback {
                override fun onFailure(failMessage: FailMessage) {
                    // Results that arrive after the activity is destroyed are ignored, so no views
                    // or toasts are touched.
                    if (IHActivityUtils.isDestroy(activity)) {
                        return
                    }
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)

                    // For code ErrorCode_OLD_PASSWORD_ERROR, the mapped message is shown and the
                    // user returns to the previous page. For any other code, the message is
                    // replaced by a mapped one when a mapping exists; otherwise the original is
                    // kept.
                    if (failMessage.getCode() == AccountErrorCode.ErrorCode_OLD_PASSWORD_ERROR) {
                        ToastUtils.showShort(
                            EmailErrorCode.getErrorMsg(failMessage.getCode())
                        )

                        activity?.onBackPressed()
                    } else {
                        val message = EmailErrorCode.getErrorMsg(failMessage.getCode())
                        if (message != null) {
                            failMessage.setMessage(message)
                        }
                        ToastUtils.showFailMessage(failMessage)
                    }

                    // The failure event records the code and the final message, including any
                    // replacement made above.
                    val properties = mutableMapOf<String, Any>().apply {
                        put("code", failMessage.code)
                        put("message", failMessage.message)
                    }
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1002170", properties)
                }

                override fun onSuccess(result: ResultMessage) {
                    if (IHActivityUtils.isDestroy(activity)) {
                        return
                    }
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    // The result is forwarded through the current login type, if one is set. The
                    // stored account bean is then refreshed before the success toast, and the
                    // activity finishes.
                    IHAccountUIComponent.getInstance().currentLoginType?.callbackLoginInfo(result)

                    AccountPersistenceUtil.updateAccountBeanInfo()
                    ToastUtils.showShort(getString(R.string.zenritec_sdk_module_account_change_password_success))

                    statistic("1002169")
                    activity?.finish()
                }
            })

    }
}
