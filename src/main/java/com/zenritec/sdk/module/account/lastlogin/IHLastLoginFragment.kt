/*
 * Shows the user's most recent login channel as a one-tap screen and passes their choice on as a
 * router action. The layout depends on the orientation type set by newInstance. createView then
 * binds the widgets, adjusts the top guideline for portrait-half phones, wires the clicks and
 * fills the screen from the last stored account. The channel code read in initData sets
 * mLastLoginType and mLoginParamMap, which login and sendChangeLoginTypeAction read later, and
 * lastLoginChannel is attached to every statistics event. pagerInterTime is reset in onResume and
 * used to time the visit when the screen is closed.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.third.IHThirdLoginType
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback

class IHLastLoginFragment : Fragment() {
    /**
     * Class name of the login type to switch to. It stays null when there is no last account or
     * its channel code is not matched, and then sendChangeLoginTypeAction sends nothing.
     */
    private var mLastLoginType: String? = null

    //上次登录的类型，跳转到对应的登录页面
    private var mLoginParamMap: HashMap<String, String>? = null //第三方登录需要回传的参数
    /**
     * The icon and the button share the same click handler, so either one starts login.
     */
    private var mLastLoginTypeImageView: ImageView? = null
    private var mLastLoginTypeButton: Button? = null
    private var mOtherLoginTextView: TextView? = null
    private var mCloseBtn: ImageView? = null
    private var mPrivacyCheckView: IHLoginPrivacyCheckView? = null

    /**
     * 适配横竖屏
     */
    private var orientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape


    /**
     * 页面停留间隔时间
     */
    private var pagerInterTime: Long = 0

    /**
     * 当前登录渠道的 channel
     * */
    private var lastLoginChannel: String = ""

    /**
     * All setup runs here, so the click handlers and channel data are rebuilt every time the view
     * is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    private fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Only the Dialog orientation on a pad uses the dialog layout. Every other combination
        // inflates the regular layout, so both layouts must provide the same view ids that
        // initView looks up.
        val view: View?
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            view = if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_last_login_type_dialog_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_last_login_type_fragment,
                    container,
                    false
                )
            }
        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_last_login_type_fragment,
                container,
                false
            )
        }
        // initView must run first because initListener and initData work on the fields it assigns.
        // The listeners only read channel data when clicked, so wiring them before initData is
        // harmless.
        initView(view)
        setHalfTopGuideLine(view)
        initListener()
        initData()
        return view
    }

    /**
     * Sends a page-shown event tagged with the current channel and restarts the visit timer used
     * by the close button.
     */
    override fun onResume() {
        super.onResume()
        val eventMap: MutableMap<String, Any> = LinkedHashMap()
        eventMap["channel"] = lastLoginChannel
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002112", eventMap)
        pagerInterTime = System.currentTimeMillis()
    }

    /**
     * The non-null assertions require tv_other_method and btn_close in the inflated layout and an
     * attached context, or this throws.
     */
    fun initView(view: View) {
        mPrivacyCheckView = view.findViewById(R.id.privacy_check_view)
        mLastLoginTypeImageView = view.findViewById(R.id.iv_last_login_type)
        mLastLoginTypeButton = view.findViewById(R.id.btn_last_login_type)
        mOtherLoginTextView = view.findViewById(R.id.tv_other_method)
        IHViewConfigUtils.setThirdOtherMethodsTextColor(mOtherLoginTextView!!)

        mCloseBtn = view.findViewById(R.id.btn_close)
        IHViewConfigUtils.setCloseICon(mCloseBtn!!, context!!)

        val mTvTitle = view.findViewById<TextView>(R.id.last_login_type_title)
        IHViewConfigUtils.setTitleTextStyle(mTvTitle)

        // 设置埋点事件的 eventId
        mPrivacyCheckView?.statisticEventId = "1002113"

    }

    /**
     * 竖屏半屏模式且非平板时，需要调整 top 的 guideLine 占比
     * */
    private fun setHalfTopGuideLine(view: View) {
        // Applies only to portrait-half mode on devices IHDeviceUtils does not report as a pad.
        // Other modes keep the guideline position set in the layout.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf
            && !IHDeviceUtils.isPad(activity!!.applicationContext)
        ) {
            val topHalfGuideLine = view.findViewById<Guideline>(R.id.guide_line_horizontal)
            // The guideline percent is a fraction of the parent's height, so 0.05f places the top
            // edge 5% down the screen.
            topHalfGuideLine.setGuidelinePercent(0.05f)
        }
    }

    private fun initListener() {
        mCloseBtn?.setOnClickListener {
            val eventMap: MutableMap<String, Any?> = LinkedHashMap()
            // Integer division truncates to whole seconds. For example, resumed at 10000 ms and
            // closed at 13500 ms gives 3500 / 1000 = 3.
            eventMap["duration"] =
                (System.currentTimeMillis() - pagerInterTime) / 1000
            eventMap["channel"] = lastLoginChannel
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002114",
                eventMap
            )
            // Closes the host activity without sending any login action.
            activity?.finish()
        }

        mLastLoginTypeImageView?.setOnClickListener {
            login()
        }

        mLastLoginTypeButton?.setOnClickListener {
            login()
        }

        // The other-methods link always switches to the mobile login type, whatever the last
        // channel was.
        mOtherLoginTextView?.setOnClickListener {
            // A rapid second tap is ignored before any event is logged or the activity is
            // finished.
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            lastPageStatistics("1002116")
            // The activity is finished before the action is sent. The router notification does not
            // depend on this fragment staying attached.
            activity?.finish()
            mLastLoginType = IHMobileLoginType::class.java.name
            sendChangeLoginTypeAction()
        }
    }

    private fun initData() {
        // With no last account, nothing is filled in: the button keeps its layout defaults and
        // mLastLoginType stays null.
        val lastAccountBean = IHAccountComponent.getInstance().getLastAccount()
        lastAccountBean?.let { account ->
            lastLoginChannel = account.channelType
            // 设置隐私协议选框显示隐藏及登录渠道
            mPrivacyCheckView?.loginChannel = account.channelType
            // Each recognized channel code sets the button text, button background, icon and
            // third-party login type, and stores the same code under third_channel for the router.
            // For example, channel "10" produces login_data {third_channel=10}.
            when (account.channelType) {
                "3" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_wx)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_wechat)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_weixin_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "3")
                }
                "4" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_qq)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_widget_btn_blue_bg)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_qq_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "4")
                }
                "9" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_huawei)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_huawei)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_huawei_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "9")
                }

                "10" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_vivo)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_vivo)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_vivo_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "10")
                }
                "11" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_oppo)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_oppo)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_oppo_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "11")
                }
                "22" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_honor)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_honor)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_honor)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "22")
                }
                "23" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_lenovo)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_account_login_btn_lenovo)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_lenovo)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "23")
                }
                "20" -> {
                    mLastLoginTypeButton?.text =
                        getString(R.string.zenritec_sdk_module_account_last_login_bbk)
                    mLastLoginTypeButton?.setBackgroundResource(R.mipmap.ih_sdk_widget_btn_blue_bg)
                    mLastLoginTypeImageView?.setBackgroundResource(R.mipmap.ih_sdk_account_bbk_icon)
                    mLastLoginType = IHThirdLoginType::class.java.name
                    mLoginParamMap =
                        hashMapOf("third_channel" to "20")
                }
                else -> {
                    //默认隐藏登录类型按钮、图标
                    mLastLoginTypeButton?.visibility = View.GONE
                    // For an unmatched code, mLastLoginType is not set, so an earlier value or
                    // null decides what login sends.
                    mLastLoginTypeImageView?.visibility = View.GONE
                }
            }
            // 设置登录按钮颜色
            mLastLoginTypeButton?.let {
                // Runs for every channel, including the hidden-button case, so the config helper
                // sees the raw channel code.
                IHViewConfigUtils.setThirdConfirmButton(it, account.channelType)
            }
        }
    }

    /**
     * Channels "3" and "4" skip the double-click guard. Every other channel returns early on a
     * fast second tap.
     */
    fun login() {
        // 微信和QQ 登录不做防重复点击
        if (lastLoginChannel == "3"
            || lastLoginChannel == "4"
        ) {
            // do nothing
        } else if (IHViewUtils.isFastDoubleClick()) {
            return
        }
        // The click is logged before the privacy check, so it is recorded even if the user later
        // declines.
        lastPageStatistics("1002115")
        // If the layout has no privacy check view, nothing beyond the statistics event happens.
        mPrivacyCheckView?.let {
            if (it.isChecked()) {
                sendChangeLoginTypeAction()
            } else {
                // When the box is unchecked, the privacy dialog is shown. Only an agreed result
                // ticks the box and continues, and declining leaves the screen as it is.
                IHPrivacyComponent.getInstance()
                    .showCheckPrivacyPolicyWithCompletion(
                        activity,
                        object : IHPrivacyCompletionCallback {
                            override fun onCompletion(agreed: Boolean) {
                                if (agreed) {
                                    // Ticking the box first means a later tap goes straight to
                                    // sendChangeLoginTypeAction without asking again.
                                    it.setChecked(true)
                                    sendChangeLoginTypeAction()
                                }
                            }
                        })
            }
        }
    }

    /**
     * 通知切换登录类型
     */
    fun sendChangeLoginTypeAction() {
        // Sends the account_ui_change_login_type_action with login_type set to the stored class
        // name. login_data is added only when a third-party map was set in initData.
        if (mLastLoginType != null) {
            ZenriTecRouter.getInstance().notifyAction(
                "account_ui_change_login_type_action", Bundle().apply {
                    putString("login_type", mLastLoginType)
                    if (mLoginParamMap != null) {
                        // HashMap is Serializable, so the map can go into the Bundle as it is.
                        putSerializable("login_data", mLoginParamMap)
                    }
                }
            )
        }

    }

    /**
     * 给上个页面添加事件埋点
     *
     * @param eventID 事件id
     */
    private fun lastPageStatistics(eventID: String) {
        // Tags the event with the last login channel. The channel is an empty string when no
        // account was found.
        val eventMap: MutableMap<String, Any?> = LinkedHashMap()
        eventMap["channel"] = lastLoginChannel
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventID, eventMap)
    }

    companion object {

        /**
         * Use this factory rather than the constructor. It copies the current orientation type
         * from IHAccountUIComponent into a plain field, and createView uses that field to pick the
         * layout.
         */
        fun newInstance(): IHLastLoginFragment {
            val loginFragment = IHLastLoginFragment()
            loginFragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return loginFragment
        }
    }
}
