/*
 * Shows the mobile-number login screen and routes the user to an SMS code, third-party login or
 * email login. The fields are set by newInstance before the view exists, and createView then picks
 * a layout, wires every listener and gates the submit button on the number's length. Every login
 * path goes through checkPrivacyStatus. It asks for privacy consent first when isAgreeStatus is
 * false, then calls getVerifyCode or thirdLogin. A successful SMS send hands the number to
 * GetLoginMobileNumCallback, and failure code 203 opens a create-account dialog that retries with
 * the register-or-login SMS type.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.feedback.IHFeedbackComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginActivityShowLoading
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.mobile.view.ThirdIconLayoutView
import com.zenritec.sdk.module.account.third.IHThirdLoginType
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

/**
 * 手机登录界面
 */
class MobileLoginAccountFragment : Fragment() {

    /**
     * 隐私协议勾选控件
     */
    private var privacyView: IHLoginPrivacyCheckView? = null

    /**
     * 加载状态布局
     */
    private var emptyLayout: EmptyLayout? = null

    /**
     * 隐私协议选中状态
     */
    private var isAgreeStatus: Boolean = false

    /**
     * 第三方登录按钮集合
     */
    private var thirdList: List<String> = ArrayList()

    /**
     * 登录/注册按钮
     */
    private var loginBtn: ImageView? = null

    /**
     * 手机号上一个界面会传进来
     */
    private var mobileNum: String? = null

    /**
     * 结果回调
     */
    private var mobileNumCallback: GetLoginMobileNumCallback? = null

    /**
     * Implemented by the host. gotoNext is called only from getVerifyCode's success callback,
     * after the loading state is cleared, with the number the SMS was sent to.
     */
    interface GetLoginMobileNumCallback {
        /**
         * 去输入验证码界面
         */
        fun gotoNext(num: String)
    }

    /**
     * Time in milliseconds, set in onResume and whenever the fragment becomes visible again. The
     * close button subtracts it from the current time to report how long the page was shown.
     */
    private var pageInterTime: Long = 0

    /**
     * 登录的时候 显示弹窗
     */
    private var showLoadingListener: IHLoginActivityShowLoading? = null

    /**
     * 登录界面显示方式
     */
    private var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape

    /**
     * 手机号最大长度
     */
    private val MOBILE_MAX_SIZE = 11

    companion object {
        /**
         * Sets the fields through apply before the fragment is attached, so createView can read
         * them. The orientation is read from IHAccountUIComponent at this moment, not when the
         * view is built.
         */
        fun newInstance(
            mobile: String?,
            list: List<String>,
            callback: GetLoginMobileNumCallback,
            showLoadingListener: IHLoginActivityShowLoading
        ): MobileLoginAccountFragment {
            return MobileLoginAccountFragment().apply {
                mobileNumCallback = callback
                this.thirdList = list
                this.mobileNum = mobile
                this.showLoadingListener = showLoadingListener
                orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createView(inflater, container)
    }

    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // In Dialog mode the dialog layout is used only on a pad, and in PortraitHalf mode the
        // half layout only on a phone. Every other combination, including Dialog on a phone, gets
        // the full layout.
        val view = if (orientationType == IHAccountLoginViewOrientationType.Dialog
            && IHDeviceUtils.isPad(context!!.applicationContext)
        ) {
            //弹窗模式
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_mobile_account_dialog_fragment,
                container,
                false
            )
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(R.layout.zenritec_sdk_module_account_mobile_account_fragment_half, container, false)
            } else {
                inflater.inflate(R.layout.zenritec_sdk_module_account_mobile_account_fragment, container, false)
            }
        } else {
            inflater.inflate(R.layout.zenritec_sdk_module_account_mobile_account_fragment, container, false)
        }
        // Every layout variant must define all of these ids, because the findViewById results are
        // used below without null checks.
        val goToOverseaUserLayout =
            view.findViewById<ConstraintLayout>(R.id.go_to_oversea_user_layout)
        val closeIcon = view.findViewById<ImageView>(R.id.mobile_login_close)
        IHViewConfigUtils.setCloseICon(closeIcon, context!!)
        val englishNameText = view.findViewById<TextView>(R.id.english_name)
        IHViewConfigUtils.setChangeRegionTextColor(englishNameText)
        val chineseName = view.findViewById<TextView>(R.id.chinese_name)
        IHViewConfigUtils.setChangeRegionTextColor(chineseName)
        val arrowImage = view.findViewById<ImageView>(R.id.arrow_image)
        IHViewConfigUtils.setChangeRegionImage(arrowImage)
        val loginTitle = view.findViewById<TextView>(R.id.mobile_account_login_title)
        IHViewConfigUtils.setTitleTextStyle(loginTitle)
        val mobileNumEdit = view.findViewById<IHFormEditText>(R.id.mobile_num)
        IHViewConfigUtils.setFormEditTextStyle(mobileNumEdit)

        loginBtn = view.findViewById(R.id.login_or_rigister_btn)

        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(loginBtn!!, it)
        }

        // The button starts off both disabled and unclickable. Only the text listener or a
        // prefilled mobileNum of sufficient length turns it on.
        loginBtn?.isEnabled = false
        loginBtn?.isClickable = false
        privacyView = view.findViewById(R.id.mobile_login_privacy)
        val thirdLoginLayout = view.findViewById<ThirdIconLayoutView>(R.id.third_login_layout)
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        setHalfTopGuideLine(view)

        //是否支持跳到海外登录
        val currentLoginModel = IHAccountUIComponent.getInstance().currentLoginType
        // When the current login type or its config is null, loginSupportType is null and only the
        // second condition below can hide the entry.
        val loginSupportType = currentLoginModel?.config?.loginSupportType
        val userInfo = IHAccountComponent.getInstance().getLastAccount()
        // The overseas entry is hidden when the config is OnlyMainland, or when email login is not
        // allowed and the last account has no user id. So a user with a previous account still
        // sees the entry while email is disallowed, and the click then opens the not-supported
        // dialog.
        if (loginSupportType == IHAccountLoginSupportType.OnlyMainland ||
            (!IHViewConfigUtils.isAllowEmailLogin && TextUtils.isEmpty(userInfo?.userid))
        ) {
            goToOverseaUserLayout.visibility = View.GONE
        } else {
            goToOverseaUserLayout.visibility = View.VISIBLE
            goToOverseaUserLayout.setOnClickListener {
                // Clicks rejected by isFastDoubleClick return before any statistics event is sent.
                if (IHViewUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1002104")
                // Email support is checked again at click time, so the result may differ from the
                // visibility check above.
                if (IHViewConfigUtils.isAllowEmailLogin) {
                    gotoOverSeaLogin()
                } else {
                    showNotSupportEmailDialog()
                }
            }
        }


        closeIcon.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val eventMap = mutableMapOf<String, Any>()
            // Reports whole seconds by integer division. For example, 12,500 ms since
            // pageInterTime gives 12.
            eventMap["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002102",
                eventMap
            )
            // Closing goes through the activity's back handling rather than removing this fragment
            // directly.
            activity?.onBackPressed()
        }
        mobileNumEdit.textChangeListener = object : IHFormEditText.EditTextChange {
            override fun afterTextChange(s: Editable) {
                //如果输入正确长度，点击事件有效
                loginBtn?.let {
                    // Spaces are removed before counting, so formatted input such as "123 4567
                    // 8901" counts 11 characters and enables the button; longer input passes as
                    // well. The isEmpty check guarantees s is non-null before the !! is reached.
                    val clickEnable =
                        !TextUtils.isEmpty(s) && s?.toString()?.replace(
                            " ",
                            ""
                        )?.length!! >= MOBILE_MAX_SIZE
                    it.isClickable = clickEnable
                }
                //如果输入正确长度，背景颜色改变
                loginBtn?.let {
                    // The same condition is evaluated again for isEnabled, so clickable and
                    // enabled always change together.
                    val drawableId = if (!TextUtils.isEmpty(s) && s?.toString()?.replace(
                            " ",
                            ""
                        )?.length!! >= MOBILE_MAX_SIZE
                    ) {
                        true
                    } else {
                        false
                    }
                    it.isEnabled = drawableId
                }
            }
        }

        // Unlike the text listener, the prefilled number is measured by its raw length, without
        // removing spaces.
        if (!TextUtils.isEmpty(mobileNum)) {
            mobileNumEdit.setText(mobileNum)
            loginBtn?.let {
                it.isClickable = mobileNum?.length!! >= MOBILE_MAX_SIZE
            }
            loginBtn?.let {
                it.isEnabled = mobileNum?.length!! >= MOBILE_MAX_SIZE
            }
        }

        // A direct submit always passes isOnlyLogin = true, which selects IHSMSType.LOGIN. The
        // register-or-login type is reached only through the create-account dialog.
        loginBtn?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002103")
            checkPrivacyStatus(mobileNumEdit.getText(), true)
        }

        // The listener copies the checkbox state into isAgreeStatus, which checkPrivacyStatus
        // reads to decide whether to show the consent prompt.
        privacyView?.statisticEventId = "1002101"
        privacyView?.setOnCheckedChanged(object : IHLoginPrivacyCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreeStatus = isChecked
            }
        })

        thirdLoginLayout.clickListener = object : ThirdIconLayoutView.OnItemClickListener {
            // Login types "3" and "4" bypass the double-click throttle; every other type is
            // throttled.
            override fun onItemClick(loginType: String) {
                //部分第三方渠道不用阻止重复点击
                if ("3" != loginType
                    && "4" != loginType
                ) {
                    if (IHViewUtils.isFastDoubleClick()) {
                        return
                    }
                }
                //统计手机号验证码第三方登录按钮
                val statisticMap = mutableMapOf<String, Any>()
                statisticMap["channel"] = loginType
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002105",
                    statisticMap
                )
                // A non-empty loginType routes checkPrivacyStatus to thirdLogin. The empty mobile
                // string still overwrites mobileNum, so onHiddenChanged later leaves the button
                // state alone.
                checkPrivacyStatus("", false, loginType)
            }
        }
        // The click listener is registered before initData fills the icons.
        thirdLoginLayout.initData(thirdList)

        return view
    }

    /**
     * 不同模式设置不同背景
     */
    private fun setEmptyLayoutBg() {
        // Only the pad dialog mode and the phone half mode change the container background; other
        // modes keep the layout's own background.
        if (orientationType == IHAccountLoginViewOrientationType.Dialog
            && IHDeviceUtils.isPad(context!!.applicationContext)
        ) {
            //Pad弹窗模式
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && !IHDeviceUtils.isPad(activity!!.applicationContext)
        ) {
            //竖屏半开
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    /**
     * 手机竖屏半开模式，下移引导线
     */
    private fun setHalfTopGuideLine(view: View) {
        // Moves the two guidelines to 5% and 17% of the parent's height, for the phone half mode
        // only. Other modes keep the values from the layout XML.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && !IHDeviceUtils.isPad(activity!!.applicationContext)
        ) {
            val guideLine1 = view.findViewById<Guideline>(R.id.guide_line_horizontal)
            guideLine1.setGuidelinePercent(0.05f)
            val guideLine = view.findViewById<Guideline>(R.id.horizontal_guide_line)
            guideLine.setGuidelinePercent(0.17f)
        }
    }


    /**
     * Each resume logs the page-view event and restarts the duration timer used by the close
     * button.
     */
    override fun onResume() {
        super.onResume()
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002100")
        pageInterTime = System.currentTimeMillis()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again it repeats the page-view event and timer reset. It also
        // re-ticks the checkbox if consent was recorded, and restores the button from the stored
        // mobileNum by raw length.
        if (!hidden) {
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002100")
            pageInterTime = System.currentTimeMillis()
            if (isAgreeStatus) {
                privacyView?.setChecked(true)
            }
            if (!TextUtils.isEmpty(mobileNum)) {
                loginBtn?.let {
                    it.isClickable = mobileNum?.length!! >= MOBILE_MAX_SIZE
                }
                loginBtn?.let {
                    it.isEnabled = mobileNum?.length!! >= MOBILE_MAX_SIZE
                }
            }
        }
    }

    /**
     * 检查隐私协议
     * thirdType == null 是普通选登录的方式， thridType不为空 使用第三方登录
     */
    private fun checkPrivacyStatus(mobile: String, isOnlyLogin: Boolean, thridType: String? = null) {
        // Does nothing when the activity is null or finishing. Otherwise it first stores mobile in
        // mobileNum, which onHiddenChanged later reads.
        activity?.let {
            if (!it.isFinishing) {
                mobileNum = mobile
                //未勾选隐私协议时，先弹出隐私协议确认
                if (!isAgreeStatus) {
                    //检查隐私协议状态
                    IHPrivacyComponent.getInstance().showCheckPrivacyPolicyWithCompletion(
                        it,
                        object : IHPrivacyCompletionCallback {
                            // The prompt answers asynchronously, so the activity is checked again
                            // before any view is touched.
                            override fun onCompletion(agreed: Boolean) {
                                if (activity == null || activity?.isFinishing!!) {
                                    return
                                }
                                //显示隐私协议界面回调
                                if (agreed) {
                                    // On consent the checkbox is ticked and the same branch as the
                                    // already-agreed path runs. On refusal the checkbox is
                                    // unticked and nothing else happens.
                                    privacyView?.setChecked(true)
                                    // A null thridType (the default) or an empty one selects the
                                    // SMS path; any other value is treated as a third-party type.
                                    if (TextUtils.isEmpty(thridType)) {
                                        //获取验证码
                                        getVerifyCode(mobile, isOnlyLogin)
                                    } else {
                                        //使用第三方登录
                                        thirdLogin(thridType!!)
                                    }
                                } else {
                                    privacyView?.setChecked(false)
                                }
                            }

                        })
                } else {
                    // Consent was already given, so the branch runs with no prompt.
                    if (TextUtils.isEmpty(thridType)) {
                        getVerifyCode(mobile, isOnlyLogin)
                    } else {
                        thirdLogin(thridType!!)
                    }
                }
            }
        }
    }

    /**
     * 第三方登录
     */
    private fun thirdLogin(type: String) {
        // Asks the router to switch to the third-party login type, with the channel under
        // "third_channel". Unlike gotoOverSeaLogin, it does not finish the activity.
        val eventData = hashMapOf<String, Any>()
        eventData["third_channel"] = type
        val data = Bundle()
        data.putString("login_type", IHThirdLoginType::class.java.name)
        data.putSerializable("login_data", eventData)
        ZenriTecRouter.getInstance()
            .notifyAction("account_ui_change_login_type_action", data)
    }

    /**
     * 获取短信验证码，失败码为203时弹出创建账号弹窗
     */
    private fun getVerifyCode(mobileNum: String, isOnlyLogin: Boolean) {
        // isOnlyLogin true gives LOGIN. false, passed only from the create-account dialog, gives
        // REGISTERORLOGIN.
        val smsType: IHSMSType =
            if (isOnlyLogin) IHSMSType.LOGIN else IHSMSType.REGISTERORLOGIN
        //显示加载框
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        // Loading is shown before the request. Each callback clears it with
        // setShowType(EmptyLayout.TYPE_NORMAL), but only after confirming the activity is still
        // alive.
        IHAccountComponent.getInstance().sendSMSWithMobile(smsType, mobileNum, object :
            ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                if (activity == null || activity?.isFinishing!!) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                if (failMessage == null) {
                    // A null failure gets a fixed toast and no code.
                    ToastUtils.showShort("验证码发送失败")
                    return
                }
                // Code ERROR_CODE_USER_NOT_REGISTER opens the create-account dialog. Any other code
                // is shown as message plus code, so message "X" with code 500 becomes "X(500)".
                if (failMessage.code == AccountErrorCode.ERROR_CODE_USER_NOT_REGISTER) {
                    createAccountDialog(mobileNum)
                } else {
                    val showMsg =
                        (failMessage.message + String.format("(%d)", failMessage.code))
                    ToastUtils.showShort(showMsg)
                }
            }

            override fun onSuccess(result: ResultMessage?) {
                if (activity == null || activity?.isFinishing!!) {
                    return
                }
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                // Forwards the number exactly as it was sent, not the mobileNum field.
                mobileNumCallback?.gotoNext(mobileNum)
            }

        })
    }

    /**
     * 创建账号弹窗
     */
    private fun createAccountDialog(mobile: String) {
        // Fragment resources need an attached context, so a callback arriving after detach returns
        // here instead of throwing.
        if (!isAdded) {
            return
        }
        val title = resources.getString(R.string.zenritec_sdk_module_account_login_create_account_title)
        // The title string is a format with the mobile number inserted into it.
        val showString: String =
            String.format(title, mobile)
        val dialogEventMap = mutableMapOf<String, Any>()
        // The same map, with type 6, is sent with all three dialog events below.
        dialogEventMap["type"] = 6

        // Confirm reruns checkPrivacyStatus with isOnlyLogin = false, which sends a
        // REGISTERORLOGIN SMS and prompts for consent again if it is still missing. The other
        // button only logs an event.
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(showString)
            .setPositiveButton(
                resources.getString(R.string.zenritec_sdk_module_account_confirm)
            ) { _, _ ->
                checkPrivacyStatus(mobile, false)
                IHStatisticsComponent.getInstance()
                    .onEventForSDKInternal(
                        "1002150",
                        dialogEventMap
                    )
            }
            .setNegativeButton(
                resources.getString(R.string.zenritec_sdk_module_account_login_already_account)
            ) { _, _ ->
                IHStatisticsComponent.getInstance()
                    .onEventForSDKInternal(
                        "1002151",
                        dialogEventMap
                    )
            }
            .setCancelable(false)
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()

        // The display event is logged after show, independent of which button is later pressed.
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002149", dialogEventMap)
    }

    /**
     * 跳转海外登录界面
     */
    private fun gotoOverSeaLogin() {
        // Switches to email login with is_show_create set to true, then finishes the activity so
        // this screen is closed.
        val params1 = Bundle()
        params1.putString(
            "login_type",
            IHEmailLoginType::class.java.name
        )
        params1.putSerializable(
            "login_data",
            hashMapOf<String, Any>("is_show_create" to true)
        )

        ZenriTecRouter.getInstance().notifyAction(
            "account_ui_change_login_type_action",
            params1
        )
        activity?.finish()
    }

    /**
     * 展示登录方式不支持, 反馈页面
     * */
    private fun showNotSupportEmailDialog() {
        // Same attachment guard as createAccountDialog, needed before resources are read.
        if (!isAdded) {
            return
        }
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.zenritec_sdk_module_account_ui_dialog_title))
            .setMessage(resources.getString(R.string.zenritec_sdk_module_account_not_support_email_login))
            .setPositiveButton(resources.getString(R.string.zenritec_sdk_module_account_not_support_email_feedback)) { _, _ ->
                context?.let {
                    // Opens the customer-service page from IHFeedbackComponent with type "0".
                    // Nothing happens when the context is already gone.
                    IHWebKitComponent.getInstance().showWebView(
                        it,
                        IHFeedbackComponent.getInstance()
                            .customerServiceURLWithType<Any>("0", null),
                        IHWebViewConfig.Builder().setScene(
                            "MobileLoginActivity"
                        ).build(), null
                    )
                }
            }
            .setCancelable(false)
            .setShowCloseIcon(true)

        // The shared dialog styling is applied to the builder before it is shown.
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()
    }
}
