package com.zenritec.sdk.module.benefit

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.accesstoken.AccessTokenHelp
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.Todo
import com.zenritec.sdk.lib.environment.AppMapping
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.platform.IHPlatformComponent
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.platform.utils.IHMarketUtils
import com.zenritec.sdk.lib.platform.utils.PlatformUtil
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.module.benefit.api.BenefitApiService
import com.zenritec.sdk.module.benefit.authlogin.IHAuthLoginManager
import com.zenritec.sdk.module.benefit.authlogin.callback.ZenriTecAuthLoginCallback
import com.zenritec.sdk.module.benefit.authlogin.ui.OneKeyLoginActivity
import com.zenritec.sdk.module.benefit.callback.IHAuthLoginSupportCallback
import com.zenritec.sdk.module.benefit.callback.IHBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHBenefitEventsCallback
import com.zenritec.sdk.module.benefit.callback.IHCollectBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHCollectEventBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHGotoPhysicalMallCallback
import com.zenritec.sdk.module.benefit.callback.IHUserBenefitCallback
import com.zenritec.sdk.module.benefit.model.ActivityModel
import com.zenritec.sdk.module.benefit.model.BenefitModel
import com.zenritec.sdk.module.benefit.model.BenefitPopupModel
import com.zenritec.sdk.module.benefit.model.BenefitUserModel
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import com.zenritec.sdk.module.benefit.ui.BenefitReceivedActivity
import com.zenritec.sdk.module.benefit.ui.LandScapeGetBenefitAfterPayActivity
import com.zenritec.sdk.module.benefit.ui.PadGetBenefitActivity
import com.zenritec.sdk.module.benefit.ui.PadReceiveBenefitActivity
import com.zenritec.sdk.module.benefit.ui.PortraitGetBenefitAfterPayActivity
import com.zenritec.sdk.module.benefit.ui.ShowBenefitUIUtils
import com.zenritec.sdk.module.benefit.utils.BenefitUtils
import com.zenritec.sdk.module.benefit.webkit.IHWebKitBenifitModule

import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single stateful component. It is both the public benefit API and the router listener for session
 * actions, so the fields below are shared between API calls and asynchronous network callbacks.
 */
open class IHBaseBenefitComponent : IHPublicBenefitApi, IMessageComponent.Listener {

    /**
     * Every valid benefit from the last successful user-benefit response, for any app. It is
     * emptied on logout and on request failure.
     */
    private val mBenefitBeanList: MutableList<BenefitModel?> = ArrayList(5)
    /**
     * The entries of mBenefitBeanList whose sourceAppid equals this app's id. Its size decides
     * whether benefit UI is shown at all.
     */
    internal val mFilterBenefitBeanList: MutableList<BenefitModel> = ArrayList()
    var mContext: Context? = null
    var mIhUserBenefitCallback: IHUserBenefitCallback? = null
    private var mIHCollectBenefitCallback: IHCollectBenefitCallback? = null
    /**
     * Holds the title image URLs under BENEFIT_TITLE_IMAGE_CN and BENEFIT_TITLE_IMAGE_EN. They are
     * written only when the response carried a non-empty benefit list.
     */
    private val mBenefitTitleImageMap: MutableMap<String, String?> = HashMap()
    /**
     * Popup returned with the last benefit response. When it is non-null, showBenefitViewWithGoSee
     * shows it in place of the benefit activity.
     */
    private var mBenefitPopupModel: BenefitPopupModel? = null
    var gotoPhysicalMallCallback: IHGotoPhysicalMallCallback? = null
    /**
     * The "preinstall" event remembered by showPadPreLoadedBenefitDialog. It is redeemed later by
     * showPadPreloadedReceiveBenefitDialog after login.
     */
    private var padBenefitEvent: IHBenefitEvents? = null
    /**
     * Set at the end of initialize. Almost every public method returns early, or returns null,
     * while it is false.
     */
    val mInitialized = AtomicBoolean(false)

    /**
     * Has an empty body here, so calling it through this class has no effect.
     */
    override fun showHWPadPreloadedBenefitDialogIfPossible() {
    }


    /**
     * Open hook run on every login success, before the pad receive dialog. It does nothing unless
     * a subclass overrides it.
     */
    open fun showHWPadPreloadedReceiveBenefitDialogIfPossible() {

    }


    override fun getApplicationContext(): Context? = mContext

    override fun getComponentName(): String = "IHBenefitComponent"

    /**
     * A second call returns at once, so listeners are registered only once. checkUserBenefit also
     * returns early until mInitialized is set at the end of this method.
     */
    override fun initialize(context: Context) {
        if (mInitialized.get()) return
        IHRouter.registerActionListener("ih_sdk_action_hot_start", this)
        IHRouter.registerActionListener("ih_sdk_action_login_success", this)
        IHRouter.registerActionListener("ih_sdk_action_logout_success", this)
        // Only the application context is kept, so the component does not hold on to an Activity.
        // Because of this, every startActivity below needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.applicationContext
        // Loads app info for every id in APPIDS, then refreshes benefits with no callback. The
        // result is seen only through the updated lists.
        IHPlatformComponent.getInstance().getAppInfo(APPIDS, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                // 请求完成之后再次请求用户的权益信息
                checkUserBenefit(null)
            }

            override fun onFailure(failMessage: FailMessage?) {}
        })
        IHBroadcastManager.getInstance().init(mContext)
        IHWebKitComponent.getInstance().registerModule(IHWebKitBenifitModule::class.java)
        mInitialized.set(true)

        // Registered after the flag is set. The "handleGetBenefit" listener is not removed by
        // destroy.
        notificationBenefit()
    }


    private fun notificationBenefit() {
        // Uses a separate anonymous listener, so this action is not routed through the when block
        // in onReceive.
        IHRouter.registerActionListener("handleGetBenefit", (object : IMessageComponent.Listener {
            override fun onReceive(action: String, result: Bundle?) {
                //其他模块也会发送气很行为，需要进行判断
                if (action != "handleGetBenefit" || result == null) return
                //领取权益 携带数据
                val appScheme: String? = result.getString("appScheme")
                val appMarketList: ArrayList<String>? = result.getStringArrayList("marketList")
                // A missing appId becomes "". getBenefitBean then returns null and
                // handleGetBenefit exits without doing anything.
                val appId: String = result.getString("appId") ?: ""
                val appUrl: String? = result.getString("appUrl")
                var benefitBean = getBenefitBean(appId)
                handleGetBenefit(benefitBean, appScheme, appMarketList, appUrl)
            }
        }))
    }

    override fun onReceive(action: String, result: Bundle?) {
        when (action) {
            "ih_sdk_action_hot_start" -> {
                // Acts only when a host callback is set and the broadcast manager flagged that the
                // app was left to collect a benefit.
                if (mIhUserBenefitCallback != null && IHBroadcastManager.getInstance().isFromGetBenefit) {
                    //当前是否是授权登录页面
                    if (OneKeyLoginActivity.isOneKeyLoginActivityShowing) {
                        // Returns before clearing the flag, so the collect view can still be shown
                        // on a later hot start once the one-key login screen is gone.
                        return
                    }
                    // The flag is cleared before the callback, so one trip out to collect a
                    // benefit gives only one hotStartToShowCollectBenefitView.
                    IHBroadcastManager.getInstance().isFromGetBenefit = false
                    mIhUserBenefitCallback!!.hotStartToShowCollectBenefitView()
                }
            }

            "ih_sdk_action_login_success" -> {
                // Order matters: the benefit refresh is started first, and then the pad dialogs
                // try to use padBenefitEvent, which may have been set before login.
                checkUserBenefit(null)
                showHWPadPreloadedReceiveBenefitDialogIfPossible()
                showPadPreloadedReceiveBenefitDialog()
            }
            "ih_sdk_action_logout_success" -> {
                // Logout drops both lists. The popup model and the title images are kept until the
                // next refresh.
                clearBenefitBeanList()
            }
        }
    }

    override fun setBenefitCallback(ihUserBenefitCallback: IHUserBenefitCallback?) {
        mIhUserBenefitCallback = ihUserBenefitCallback
    }

    /**
     * Precondition chain: initialized, then logged in, then a UNION_ID. A missing login fails with
     * code 102. A UNION_ID still empty after reloading app info fails with code -100.
     */
    override fun checkUserBenefit(callback: IHBenefitCallback?) {
        if (!mInitialized.get()) return
        if (!IHAccountComponent.getInstance().isLogin()) {
            callback?.let {
                callback.onFailure(FailMessage().apply {
                    code = 102
                    message = "没有登录！！"
                })
            }
            return
        }
        if (TextUtils.isEmpty(IHPlatformComponent.UNION_ID)) {
            // Adds the current app id to APPIDS once. For example, with APPIDS "10,20" and app id
            // "30", it becomes "10,20,30", and later calls leave it unchanged because ",30" is now
            // present.
            if (!APPIDS.startsWith(IHCoreConfig.appId.toString() + ",") && !APPIDS.contains("," + IHCoreConfig.appId)) {
                APPIDS += "," + IHCoreConfig.appId
            }
            IHPlatformComponent.getInstance().getAppInfo(APPIDS, object : ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    //再次判断UNION_ID是否有值
                    if (TextUtils.isEmpty(IHPlatformComponent.UNION_ID)) {
                        callback?.let {
                            callback.onFailure(FailMessage().apply {
                                code = AccountErrorCode.UNKNOWN_ERROR_CODE
                                message = "没有UnionId!"
                            })
                        }
                    } else {
                        realCheckUserBenefit(callback)
                    }
                }

                override fun onFailure(failMessage: FailMessage) {
                    callback?.let { callback.onFailure(failMessage) }
                }
            })
        } else {
            realCheckUserBenefit(callback)
        }
    }

    /**
     * The user id is sent in the one-key parameter only when it is non-empty, and "1" is added
     * only in debug builds.
     */
    internal fun realCheckUserBenefit(callback: IHBenefitCallback?) {
        val oneKeyLoginAccessToken: String? = if (TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) null else IHAccountComponent.getInstance().getCurrentUserId()
        val debugParam: String? = if (IHCoreConfig.isDebug) "1" else null
        BenefitApiService.getBenefitService().getUserBenefit(IHPlatformComponent.UNION_ID, IHAppUtils.getAppVersionName(), oneKeyLoginAccessToken, debugParam).execute(object : ZenriTecResponseCallback<BenefitUserModel> {
            override fun onSuccess(bean: BenefitUserModel?) {
                // Collects the ids of apps whose info is not yet in MIHAppInfo, so that a single
                // getAppInfo call can load them all before the caller is told the result.
                val noLoadAppId = StringBuilder()
                // Clears old results before parsing. An empty or null response therefore leaves
                // both lists empty, and the callback then reports false.
                clearBenefitBeanList()
                if (bean != null) {
                    if (!CollectionUtils.isEmpty(bean.benefit)) {
                        for (model: BenefitModel? in bean.benefit!!) {
                            //更新一下权益，过滤掉无效的权益
                            if (model?.isValid() == true) {
                                mBenefitBeanList.add(model)
                                if (!IHPlatformComponent.mIHAppInfo.containsKey(model.appid)) {
                                    if (noLoadAppId.isNotEmpty()) {
                                        noLoadAppId.append(",")
                                    }
                                    noLoadAppId.append(model.appid)
                                }
                            }
                        }
                        // Runs only when the response list was non-empty. With an empty list, the
                        // filtered list stays as cleared above.
                        filterBenefitBeanList()
                        mBenefitTitleImageMap[BENEFIT_TITLE_IMAGE_CN] = bean.titleImageCn
                        mBenefitTitleImageMap[BENEFIT_TITLE_IMAGE_EN] = bean.titleImageEn
                    }
                    // Assigned even when bean.popup is null, which clears a popup left from an
                    // earlier response.
                    mBenefitPopupModel = bean.popup
                }
                // The current app's own info is also required. For example, benefits for apps A
                // and B with only A loaded, and this app not loaded, give the request "B,<this app
                // id>".
                if (!IHPlatformComponent.mIHAppInfo.containsKey(IHCoreConfig.appId)) {
                    if (noLoadAppId.isNotEmpty()) {
                        noLoadAppId.append(",")
                    }
                    noLoadAppId.append(IHCoreConfig.appId)
                }
                if (noLoadAppId.isNotEmpty()) {
                    IHPlatformComponent.getInstance().getAppInfo(noLoadAppId.toString(), object : ZenriTecCallback {
                        override fun onSuccess(resultMessage: ResultMessage?) {
                            // Success means at least one valid benefit whose sourceAppid is this
                            // app. It is reported only after the missing app info has loaded.
                            callback?.onSuccess(mFilterBenefitBeanList.size > 0)
                        }

                        override fun onFailure(failMessage: FailMessage) {
                            callback?.let {
                                // Replaces the failure text with the list of app ids that could
                                // not be loaded.
                                failMessage.message = "appInfo 获取失败 $noLoadAppId"
                                it.onFailure(failMessage)
                            }
                        }
                    })
                } else {
                    callback?.onSuccess(mFilterBenefitBeanList.size > 0)
                }
            }

            override fun onFail(errorCode: ZenriTecFailMessage) {
                // A failed request leaves no stale benefits behind, so showBenefitViewWithGoSee
                // shows nothing after it.
                clearBenefitBeanList()
                callback?.onFailure(IHNetworkUtils.failMessageTransfer(errorCode))
            }
        })
    }

    /**
     * Clears both lists in place, so any caller holding a list returned by the getters sees it
     * empty.
     */
    private fun clearBenefitBeanList() {
        if (!mBenefitBeanList.isEmpty()) {
            mBenefitBeanList.clear()
        }
        if (!mFilterBenefitBeanList.isEmpty()) {
            mFilterBenefitBeanList.clear()
        }
    }

    /**
     * Rebuilds the filtered list from the full list, keeping only valid entries whose sourceAppid
     * equals this app's id, in response order.
     */
    private fun filterBenefitBeanList() {
        if (!mFilterBenefitBeanList.isEmpty()) {
            mFilterBenefitBeanList.clear()
        }
        if (!CollectionUtils.isEmpty(mBenefitBeanList)) {
            val len = mBenefitBeanList.size
            for (i in 0 until len) {
                val model: BenefitModel? = mBenefitBeanList[i]
                if ((model?.isValid() == true) && IHCoreConfig.appId == model.sourceAppid) {
                    mFilterBenefitBeanList.add(model)
                }
            }
        }
    }

    override fun showBenefitView(activity: FragmentActivity) {
        if (!mInitialized.get()) return
        showBenefitViewWithGoSee(activity, null)
    }

    /**
     * Logged-in users redeem through an access token. Logged-out users may instead be sent to
     * one-key login if the current app has an unredeemed benefit.
     */
    override fun showCollectBenefitViewWithAccessToken(ihCollectBenefitCallback: IHCollectBenefitCallback?) {
        if (!mInitialized.get()) return
        val accessTokenHelp = AccessTokenHelp.getInstance()
        accessTokenHelp?.unLockTodo("3")
        // Stored so that executeRedeemUserBenefitTask and getIHCollectBenefitCallback can report
        // to this caller later.
        mIHCollectBenefitCallback = ihCollectBenefitCallback
        // 1. 登录了，获取 access token 后领取权益
        if (!TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) {
            IHAccountComponent.getInstance().getAppAccessToken(false, object : ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    val token: String? = resultMessage?.token
                    // With a null token nothing is redeemed and the collect callback is never
                    // invoked.
                    if (token != null) {
                        executeRedeemUserBenefitTask(token)
                    }
                }

                override fun onFailure(failMessage: FailMessage) {
                    // Only codes 260 and 261 queue a retry. Any other failure ends the flow
                    // without notifying the callback.
                    if (failMessage.code == 261 || failMessage.code == 260) {
                        val todo = Todo()
                        // Marked not to need the main thread, unlike the benefit center retry,
                        // which opens a web view.
                        todo.isMainThread = false
                        todo.runnable = Runnable {
                            showCollectBenefitViewWithAccessToken(ihCollectBenefitCallback)
                        }
                        todo.id = "3"
                        AccessTokenHelp.getInstance().insertTodo(todo)
                    }
                }
            })
            return
        }

        // 2. 没登录的话：确保已获取 app 信息，再检查是否弹窗
        if (IHPlatformComponent.mIHAppInfo == null || IHPlatformComponent.mIHAppInfo.isEmpty()) {
            IHPlatformComponent.getInstance().getAppInfo(APPIDS, object : ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    // 检查是否弹窗
                    checkShowCollectBenefitView()
                }

                override fun onFailure(failMessage: FailMessage) {}
            })
        } else {
            // 检查是否弹窗
            checkShowCollectBenefitView()
        }
    }


    /**
     * Exits silently while an auth login is running or when the activity is finishing or
     * destroyed, and also when there are no filtered benefits.
     */
    override fun showBenefitViewWithGoSee(activity: FragmentActivity, callback: IHGotoPhysicalMallCallback?) {
        if (!mInitialized.get()) return
        if (IHAuthLoginManager.getInstance().isAuthLogining) return
        if (activity.isFinishing || activity.isDestroyed) return
        // Kept on the component even when null, so the benefit screens can find the caller's mall
        // callback later.
        gotoPhysicalMallCallback = callback
        try {
            if (mFilterBenefitBeanList.size > 0) {
                if (mBenefitPopupModel != null) {
                    // When the server sent a popup model, the popup is shown in place of the
                    // benefit activity, and no statistics event is sent on this path.
                    ShowBenefitUIUtils.showBenefitPopupDialog(activity, mBenefitPopupModel!!)
                } else {
                    // The activity is chosen by the caller's current orientation. Only portrait
                    // uses the portrait screen, and every other value uses the landscape one.
                    val intent = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Intent(activity, PortraitGetBenefitAfterPayActivity::class.java)
                    } else {
                        Intent(activity, LandScapeGetBenefitAfterPayActivity::class.java)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val bundle = Bundle()
                    // Passes the live filtered list, which is an ArrayList of Parcelable models,
                    // so it can be put into the bundle directly.
                    bundle.putParcelableArrayList(PARAM_BENEFIT_LIST, mFilterBenefitBeanList as ArrayList<out Parcelable>)
                    if (callback != null) {
                        // The mall flag and the title images are added only when a go-see callback
                        // was given, so showBenefitView alone never sends them.
                        bundle.putBoolean(SHOW_BENEFIT_MALL, true)
                        bundle.putString(BENEFIT_TITLE_IMAGE_CN, mBenefitTitleImageMap[BENEFIT_TITLE_IMAGE_CN])
                        bundle.putString(BENEFIT_TITLE_IMAGE_EN, mBenefitTitleImageMap[BENEFIT_TITLE_IMAGE_EN])
                    }
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001301")
                }
            }
        } catch (exception: Exception) {
            // Any exception while building or starting the UI is printed and swallowed, so the
            // caller is never told that the display failed.
            exception.printStackTrace()
        }
    }

    /**
     * Redeems with the access token and reports the outcome. An empty benefit list or a network
     * failure calls collectFinish(false, 0). A redeemed benefit is shown instead of calling the
     * callback.
     */
    private fun executeRedeemUserBenefitTask(accessToken: String) {
        val oneKeyLoginAccessToken: String? = if (TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) null else IHAccountComponent.getInstance().getCurrentUserId()
        val debugParam: String? = if (IHCoreConfig.isDebug) "1" else null
        BenefitApiService.getBenefitService().redeemUserBenefit(accessToken, IHAppUtils.getAppVersionName(), IHCoreConfig.getSdkVersionName(), IHCoreConfig.getAppChannel(), "Android", oneKeyLoginAccessToken, debugParam).execute(object : ZenriTecResponseCallback<BenefitUserModel> {
            override fun onSuccess(bean: BenefitUserModel?) {
                // A null response body triggers neither the callback nor the UI.
                if (bean != null) {
                    if (CollectionUtils.isEmpty(bean.benefit)) {
                        mIHCollectBenefitCallback?.collectFinish(false, 0)
                    } else {
                        // Only the first redeemed benefit is shown, even if the response lists
                        // several.
                        val benefitModel: BenefitModel = bean.benefit!![0]
                        if (mContext != null) {
                            val intent = Intent(mContext, BenefitReceivedActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val bundle = Bundle()
                            bundle.putParcelable(PARAM_BENEFIT, benefitModel)
                            intent.putExtras(bundle)
                            mContext?.startActivity(intent)
                            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001308")
                        }
                    }
                }
            }

            override fun onFail(errorCode: ZenriTecFailMessage) {
                mIHCollectBenefitCallback?.collectFinish(false, 0)
            }
        })
    }

    /**
     * 未登录时如果当前应用有未兑换的权益, 弹出一键登录页面
     */
    private fun checkShowCollectBenefitView() {
        // Nothing happens unless the device supports auth login. The union-id benefit lookup is
        // made only after that check passes.
        IHAuthLoginManager.getInstance().isSupportAuthLogin(object : IHAuthLoginSupportCallback {
            override fun isSupport(support: Boolean) {
                if (support) {
                    val debugParam: String? = if (IHCoreConfig.isDebug) "1" else null
                    BenefitApiService.getBenefitService().getUnionIdBenefit(IHPlatformComponent.UNION_ID, IHAppUtils.getAppVersionName(),
                            IHCoreConfig.getSdkVersionName(), IHCoreConfig.getAppChannel(), "Android", debugParam).execute(
                            object : ZenriTecResponseCallback<BenefitUserModel> {
                                override fun onSuccess(bean: BenefitUserModel?) {
                                    if (bean != null) {
                                        // With no benefits there is nothing to offer, so no login
                                        // page is opened.
                                        if (CollectionUtils.isEmpty(bean.benefit)) {
                                            return
                                        }
                                        for (model: BenefitModel? in bean.benefit!!) {
                                            // Only benefits whose appid equals the current app id
                                            // open the one-key login page, with that benefit
                                            // passed in the bundle.
                                            if (TextUtils.equals(model?.appid, IHCoreConfig.appId)) {
                                                //当前是否是授权登录页面
                                                if (OneKeyLoginActivity.isOneKeyLoginActivityShowing) {
                                                    // Returns from the whole response handler, so once
                                                    // the login page is showing, no later entries are
                                                    // processed.
                                                    return
                                                }
                                                if (mContext != null) {
                                                    val intent: Intent = Intent(mContext, OneKeyLoginActivity::class.java)
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    val bundle = Bundle()
                                                    bundle.putParcelable(PARAM_BENEFIT, model)
                                                    intent.putExtras(bundle)
                                                    mContext?.startActivity(intent)
                                                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001305")
                                                }
                                            }
                                        }
                                    }
                                }

                                override fun onFail(errorCode: ZenriTecFailMessage) {
                                    L.i(getComponentName(), "GetUniondidBenefit fail:" + errorCode.message)
                                }
                            })
                }
            }
        })
    }

    override fun showBenefitCenter(context: Context) {
        if (!mInitialized.get()) return
        if (!IHPlatformComponent.getInstance().isCanShow("activity")) return
        val accessTokenHelp = AccessTokenHelp.getInstance()
        accessTokenHelp?.unLockTodo("1")
        IHAccountComponent.getInstance().getAppAccessToken(false, object : ZenriTecCallback {
            override fun onSuccess(resultMessage: ResultMessage?) {
                val token: String? = resultMessage?.token
                if (token != null) {
                    // PRODUCT uses the production host, and every other environment uses the test
                    // host.
                    val url: String = when (IHCoreConfig.getCurrentEnv()) {
                        Env.PRODUCT -> "https://m.sdk-host.example/h5/native/conversion_center/index/"
                        else -> "https://m-test.dev.sdk-host.example/h5/native/conversion_center/index/"
                    }

                    // urlparams
                    val params: TreeMap<String, String> = TreeMap()
                    params["appid"] = IHCoreConfig.appId
                    params["deviceid"] = IHDeviceUtils.getDeviceId()
                    params["access_token"] = token
                    params["timestamp"] = TimeUtils.getCurrentServerTime().toString()

                    // header多余参数
                    val heads: TreeMap<String, String> = TreeMap()
                    heads["appversion"] = IHAppUtils.getAppVersionName()
                    heads["sdkversion"] = IHCoreConfig.getSdkVersionName()
                    heads["platform"] = "Android"
                    heads["app_channel"] = IHCoreConfig.getAppChannel()
                    if (IHAccountComponent.getInstance().isLogin()) {
                        // The uid header is sent only for logged-in users, and the debug header
                        // only in debug builds.
                        heads["uid"] = IHAccountComponent.getInstance().getCurrentUserId().toString()
                    }
                    if (IHCoreConfig.isDebug) {
                        heads["debug"] = "1"
                    }

                    // SDK type "2" is sent to the web page as deviceType "ott".
                    if (("2" == IHEnvironmentComponent.getInstance().getSDKType(context))) {
                        heads["deviceType"] = "ott"
                    }
                    // The web view orientation is 1 when the context is in portrait and 0
                    // otherwise.
                    IHWebKitComponent.getInstance().showWebView(context, ZenriTecNetClient.generateUrl(url, params, heads, false),
                            IHWebViewConfig.Builder().setScene(IHConstants.IHLogSceneIdBenefitCenter)
                                    .setOrientation(if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0).build(), null)
                }
            }

            override fun onFailure(failMessage: FailMessage?) {
                if (failMessage != null && (failMessage.code == 261 || failMessage.code == 260)) {
                    val todo = Todo()
                    // This retry is marked to run on the main thread because it ends by opening a
                    // web view.
                    todo.isMainThread = true
                    todo.runnable = Runnable {
                        showBenefitCenter(context)
                    }
                    todo.id = "1"
                    AccessTokenHelp.getInstance().insertTodo(todo)
                }
            }
        })
    }

    /**
     * Sends the pad pre-install id, version data and device model, plus the user id only when
     * logged in.
     */
    override fun fetchBenefitEventsWithBlock(ihBenefitEventsCallback: IHBenefitEventsCallback?) {
        if (!mInitialized.get()) return
        var onekey: String? = null
        if (IHAccountComponent.getInstance().isLogin()) {
            onekey = IHAccountComponent.getInstance().getCurrentUserId()
        }
        val master = BenefitUtils.getPadPreInstallAndroidId()
        val api = BenefitApiService.getBenefitService()
        val versionName = IHAppUtils.getAppVersionName()
        val sdkVersionName = IHCoreConfig.getSdkVersionName()
        val deviceModel = IHHttpUtils.getEncyptDeviceModel()

        api.getUserActivity(master, versionName, sdkVersionName, deviceModel, onekey).execute(object : ZenriTecResponseCallback<ActivityModel> {
            override fun onSuccess(activityModel: ActivityModel?) {
                // A null model or a null activity list ends the request without calling either
                // callback method.
                if (activityModel == null) return
                activityModel.activity?.let { benefitEvents ->
                    ihBenefitEventsCallback?.onResult(benefitEvents)
                }
            }

            override fun onFail(failedMessage: ZenriTecFailMessage) {
                ihBenefitEventsCallback?.onFail(IHNetworkUtils.failMessageTransfer(failedMessage))
            }
        })
    }

    /**
     * Fetches an access token, then redeems the given event. A token result with a non-zero code
     * is passed to onFail with that code and message.
     */
    override fun collectEventBenefitWithId(benefitEventId: String?, ihCollectEventBenefitCallback: IHCollectEventBenefitCallback?) {
        if (!mInitialized.get()) return
        IHAccountComponent.getInstance().getAppAccessToken(
                false,
                (object : ZenriTecCallback {
                    override fun onSuccess(resultMessage: ResultMessage?) {
                        if (resultMessage?.code == 0) {
                            // An absent user id is sent as an empty string here, whereas the
                            // events fetch above sends null.
                            val onekey = (IHAccountComponent.getInstance().getCurrentUserId()) ?: ""
                            val master = (BenefitUtils.getPadPreInstallAndroidId())
                            val api = BenefitApiService.getBenefitService()
                            val accessToken = resultMessage.token
                            val versionName = IHAppUtils.getAppVersionName()
                            val sdkVersionName = IHCoreConfig.getSdkVersionName()
                            val deviceModel = IHHttpUtils.getEncyptDeviceModel()
                            api.getRedeemUserActivity(benefitEventId, accessToken, onekey, master, versionName, sdkVersionName, deviceModel).execute(
                                    (object : ZenriTecResponseCallback<ReceiveActivityBenefit> {
                                        override fun onSuccess(receiveActivityBenefit: ReceiveActivityBenefit?) {
                                            // A null redeem response calls neither onSuccess nor
                                            // onFail.
                                            if (receiveActivityBenefit == null) return
                                            ihCollectEventBenefitCallback?.onSuccess(receiveActivityBenefit.message_en, receiveActivityBenefit.message_cn)
                                        }

                                        override fun onFail(failedMessage: ZenriTecFailMessage) {
                                            ihCollectEventBenefitCallback?.onFail(IHNetworkUtils.failMessageTransfer(failedMessage))
                                        }
                                    })
                            )
                        } else if (resultMessage != null) {
                            ihCollectEventBenefitCallback?.onFail(FailMessage(resultMessage.code, resultMessage.message))
                        }
                    }

                    override fun onFailure(failMessage: FailMessage?) {
                        ihCollectEventBenefitCallback?.onFail(failMessage!!)
                    }
                })
        )
    }

    /**
     * Finds the first event whose condition is "preinstall" and opens the pad get-benefit screen
     * for it, unless its status blocks the screen.
     */
    override fun showPadPreLoadedBenefitDialog() {
        if (!mInitialized.get()) return
        fetchBenefitEventsWithBlock(object : IHBenefitEventsCallback {
            override fun onResult(benefitEvents: List<IHBenefitEvents>) {
                for (events in benefitEvents) {
                    if (events.condition != padCondition) continue
                    // Stored before the status check, so the event can still be redeemed on login
                    // even when no dialog is shown now.
                    padBenefitEvent = events
                    // A missing customized_data or status becomes -1 and is treated like the
                    // blocking statuses.
                    val status = events.customized_data?.status ?: -1
                    // 没有状态或这些状态下不弹出领取弹窗
                    if (status == -1 || status == 3 || status == 2 || status == 4 || status == 5) {
                        // Returns from the whole handler rather than moving on, so any later
                        // "preinstall" events are never looked at.
                        return
                    }
                    mContext?.let {
                        val intent = Intent(it, PadGetBenefitActivity::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable("benefit_event", events)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(intent)
                    }
                    // Only the first matching event gets a dialog.
                    break
                }
            }

            override fun onFail(failMessage: FailMessage) {
                L.e(failMessage.toString())
            }
        })
    }

    /**
     * Runs after login success. It does nothing unless showPadPreLoadedBenefitDialog stored a
     * "preinstall" event earlier in this process.
     */
    private fun showPadPreloadedReceiveBenefitDialog() {
        if (padBenefitEvent != null) {
            IHAccountComponent.getInstance().getAppAccessToken(
                    false,
                    object : ZenriTecCallback {
                        override fun onSuccess(resultMessage: ResultMessage) {
                            // A token result with a non-zero code ends the flow silently, and no
                            // error is logged.
                            if (resultMessage.code == 0) {
                                val onekey = (IHAccountComponent.getInstance().getCurrentUserId()) ?: ""
                                val master: String = BenefitUtils.getPadPreInstallAndroidId()
                                val api = BenefitApiService.getBenefitService()
                                api.getRedeemUserActivity(padBenefitEvent!!.id,
                                        resultMessage.token,
                                        onekey,
                                        master,
                                        IHAppUtils.getAppVersionName(),
                                        IHCoreConfig.getSdkVersionName(),
                                        IHHttpUtils.getEncyptDeviceModel()).execute(object : ZenriTecResponseCallback<ReceiveActivityBenefit> {
                                    override fun onSuccess(receiveActivityBenefit: ReceiveActivityBenefit?) {
                                        receiveActivityBenefit?.run {
                                            // The status here is the redeem response's own status.
                                            // When it is 1 or 2, no receive screen is shown.
                                            if (2 == status) {
                                                return
                                            }
                                            if (1 == status) {
                                                return
                                            }
                                            // Inside this block, this is the stored context, and
                                            // the whole redeem response is passed to the screen.
                                            mContext?.run {
                                                val intent = Intent(this, PadReceiveBenefitActivity::class.java)
                                                val bundle = Bundle()
                                                bundle.putParcelable("benefit_event", receiveActivityBenefit)
                                                intent.putExtras(bundle)
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                startActivity(intent)
                                            }
                                        }
                                    }

                                    override fun onFail(failedMessage: ZenriTecFailMessage) {
                                        L.e(failedMessage.toString())
                                    }

                                })

                            }
                        }

                        override fun onFailure(failMessage: FailMessage) {
                            L.e(failMessage.toString())
                        }
                    }
            )

        }
    }

    /**
     * Returns the internal list itself, so callers see later refreshes and clears. They should not
     * hold it across refreshes.
     */
    override fun getFilterBenefitBeanList(): List<BenefitModel> {
        return mFilterBenefitBeanList
    }

    /**
     * Whole days left, with a half-hour margin. For example, a difference of 90000 gives
     * (90000-1800)/86400 ≈ 1.02, which ceils to 2. A difference of 88200 gives exactly 1.0, so 1.
     * A difference of 0 gives 0, and past expiry gives zero or a negative number.
     */
    override fun getRemainDayTime(expireTs: Long): Int {
        val remainTime = expireTs - TimeUtils.getCurrentServerTime()
        return Math.ceil(((remainTime - 1800) / 86400.0f).toDouble()).toInt()
    }

    override fun getIHCollectBenefitCallback(): IHCollectBenefitCallback? {
        return mIHCollectBenefitCallback
    }

    /**
     * Returns the unfiltered list of valid benefits for every app, again the live instance.
     */
    override fun getBenefitBeanList(): List<BenefitModel?> {
        return mBenefitBeanList
    }

    /**
     * Linear search returning the first benefit with the given appid. It returns null before init,
     * for an empty id, or when there is no match.
     */
    override fun getBenefitBean(appId: String): BenefitModel? {
        if (!mInitialized.get()) return null
        if (!TextUtils.isEmpty(appId) && !CollectionUtils.isEmpty(mBenefitBeanList)) {
            for (model: BenefitModel? in mBenefitBeanList) {
                if (appId == model?.appid) {
                    return model
                }
            }
        }
        return null
    }

    override fun handleGetBenefit(benefitModel: BenefitModel?, appScheme: String?, appMarketList: List<String?>?, appUrl: String?) {
        if (!mInitialized.get()) return
        if (benefitModel == null) return
        // Only benefits of type VIP_BENEFIT_TYPE (1) are handled here. Every other type is passed
        // to the host callback to open the benefit center.
        if (VIP_BENEFIT_TYPE == benefitModel.type) {
            // When the target app is installed, the benefit broadcast is sent first, and only if
            // the app is already running. The app is then opened in either case.
            if (appScheme != null && IHAppUtils.isAppInstalled(appScheme)) {
                val context = mContext
                if (context != null) {
                    if (PlatformUtil.isAppAlive(context, appScheme)) {
                        IHBroadcastManager.getInstance().sendGetBenefitBroadcastReceiver(context, appScheme)
                    }
                    IHMarketUtils.openApp(appScheme)
                }
            } else {
                // Only the emptiness of the market list is checked. Its entries are not used, and
                // the store is opened with the app scheme.
                if (!CollectionUtils.isEmpty(appMarketList)) {
                    if (appScheme != null) {
                        IHMarketUtils.gotoMarket(appScheme)
                    }
                } else if (!TextUtils.isEmpty(appUrl)) {
                    // When there is no market list, the benefit's web URL is used instead, if one
                    // is given. With neither, nothing happens.
                    IHMarketUtils.gotoBrowser(appUrl)
                }
            }
        } else {
            mIhUserBenefitCallback?.didClickCollectCodeToShowBenefitCenter()
        }
    }

    override fun isSupportAuthLogin(supportCallback: IHAuthLoginSupportCallback) {
        IHAuthLoginManager.getInstance().isSupportAuthLogin(supportCallback)
    }

    override fun setAuthLoginListener(loginCallback: ZenriTecAuthLoginCallback?) {
        IHAuthLoginManager.getInstance().setAuthLoginListener(loginCallback)
    }

    override fun authLogin(loginCallback: ZenriTecCallback) {
        IHAuthLoginManager.getInstance().authLogin(loginCallback)
    }

    override fun setAuthAccessToken() {
        AccessTokenHelp.getInstance().unLockTodo("2")
        IHAuthLoginManager.getInstance().setAuthAccessToken()
    }

    /**
     * Removes only the three session listeners. The "handleGetBenefit" listener stays, and
     * mInitialized stays true, so a later initialize call returns at once.
     */
    override fun destroy() {
        IHRouter.unregisterActionListener("ih_sdk_action_login_success", this)
        IHRouter.unregisterActionListener("ih_sdk_action_logout_success", this)
        IHRouter.unregisterActionListener("ih_sdk_action_hot_start", this)
    }

    companion object {
        @JvmStatic
        val VIP_BENEFIT_TYPE = 1
        /**
         * Comma-separated app id list used for every bulk getAppInfo call. It is mutable and
         * shared, and checkUserBenefit appends the current app id.
         */
        var APPIDS: String = AppMapping.getZenriTecAppIds()
        @JvmStatic
        var canShowBLMNotFirstReceivedDialog = false
        /**
         * The constants below are bundle keys read by the benefit activities. PARAM_BENEFIT
         * carries a single model, and PARAM_BENEFIT_LIST carries the filtered list.
         */
        @JvmStatic
        val PARAM_BENEFIT = "param_benefit"
        @JvmStatic
        val PARAM_BENEFIT_LIST = "param_benefit_array"
        @JvmStatic
        val SHOW_BENEFIT_MALL = "show_benefit_mall"
        @JvmStatic
        val BENEFIT_TITLE_IMAGE_CN = "image_cn"
        @JvmStatic
        val BENEFIT_TITLE_IMAGE_EN = "image_en"
        val hwPadCondition = "huawei_blm"
        /**
         * Event condition that showPadPreLoadedBenefitDialog matches against.
         */
        val padCondition = "preinstall"
    }
}
