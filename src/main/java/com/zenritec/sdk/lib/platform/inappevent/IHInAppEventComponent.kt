/*
 * Tracks and shows in-app activities for the SDK. After the launch-dismiss router action fires
 * once, it preloads the activity-center page when the SDK type is "6", then re-checks for new
 * activities whenever the network becomes available or a login or logout action arrives. Each
 * check calls the remote API, stores the latest activity id and the has_new flag in
 * shared-preference storage, and answers one pending listener. showInAppEventsPage opens the page
 * in a translucent web view behind a loading dialog, and the web view callbacks resolve the stored
 * show or hide completion listeners. destroy removes the network and router subscriptions that the
 * launch callback added.
 */
package com.zenritec.sdk.lib.platform.inappevent

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.platform.inappevent.api.IInAppEventApi
import com.zenritec.sdk.lib.platform.inappevent.api.InAppEventBean
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventCompleteListener
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventListener
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.net.callback.IHNetworkChangeCallback
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用内活动组件
 */
object IHInAppEventComponent: IHPublicInAppEventApi, IHNetworkChangeCallback,
    IHRouterGetMessageCallback {
    /**
     * Storage key for the latest activity id from the server; the stored value is sent back as the
     * previous id on the next check request.
     */
    private const val PRE_ACTIVITY_ID = "pre_activity_id"
    /**
     * Storage key for the has_new integer from the last successful check; the value 1 means a new
     * activity.
     */
    private const val HAS_NEW_ACTIVITY = "has_new"

    /**
     * Created on first use, so nothing touches storage until a check or a query runs.
     */
    private val mSp: IHSpStorage by lazy {
        IHSpStorage.getInstance("ih_sdk_in_app_event")
    }

    /**
     * Holds only the latest show call's listener and is cleared after it fires, so a second show
     * before completion replaces the first listener.
     */
    private var mShowCompleteListener: IInAppEventCompleteListener? = null

    /**
     * Resolved only by the web view's onClose callback, which is set up in
     * showInAppEventWebViewPage.
     */
    private var mHideCompleteListener: IInAppEventCompleteListener? = null

    //检查活动的监听器
    private var mCheckListener: IInAppEventListener? = null
    //是否正在检查应用内活动
    private val mChecking: AtomicBoolean = AtomicBoolean(false)

    /**
     * Subscriptions are deferred until "ih_launch_dismiss_action" arrives, so no check runs before
     * that action.
     */
    override fun initialize(context: Context) {
        ZenriTecRouter.getInstance().bindAction("ih_launch_dismiss_action", object : IHRouterGetMessageCallback {
            // The callback unbinds itself first, so the preload and subscriptions are not repeated
            // if the action is posted again.
            override fun routerCallback(action: String, bundle: Bundle?) {
                //取消监听
                ZenriTecRouter.getInstance().unbindAction("ih_launch_dismiss_action", this)
                // 预加载webview
                if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()) == "6") {
                    IHWebKitComponent.getInstance().preload(activityCenterUrl())
                }
                //监听网络变化
                NetworkChangeUtils.getInstance().addNetworkStatusChangedNotification(IHInAppEventComponent)
                //监听用户登录
                ZenriTecRouter.getInstance().bindAction("account_login_action", IHInAppEventComponent)
                //监听用户登出
                ZenriTecRouter.getInstance().bindAction("account_logout_action", IHInAppEventComponent)
            }
        })
    }

    override fun getComponentName(): String {
        return "IHInAppEventComponent"
    }

    /**
     * Login and logout are both bound to this object, and the action and bundle are ignored, so
     * either message triggers a check.
     */
    override fun routerCallback(action: String, bundle: Bundle?) {
        checkInAppEvent()
    }

    /**
     * Only a change to available triggers a check; losing the network does nothing.
     */
    override fun currentNetWorkIsAvailable(isAvailable: Boolean) {
        if (isAvailable) {//网络可用
            checkInAppEvent()
        }
    }

    /**
     * 检查应用内活动
     */
    private fun checkInAppEvent() {
        if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()) == "6") {
            // mChecking keeps one request in flight; a call during a request returns here, and
            // that request's response will answer mCheckListener.
            if (mChecking.get()) {
                return
            }
            mChecking.set(true)
            // The previous activity id is sent as null when none is stored, the user id as null
            // when empty, and uToken as null when there is no current account.
            ZenriTecNetClient.getInstance().apiService(IInAppEventApi::class.java)
                .checkInAppEvent(IHCoreConfig.getAppId(), IHDeviceUtils.deviceId , "android", IHCoreConfig.getAppChannel(), IHCoreConfig.getAreaCode(), IHAppUtils.appVersionName,
                    TimeUtils.getCurrentServerTime(), if (mSp.containsKey(PRE_ACTIVITY_ID)) mSp.getLong(PRE_ACTIVITY_ID) else null, if (IHAccountComponent.getInstance().getCurrentUserId().isNullOrEmpty()) null else IHAccountComponent.getInstance().getCurrentUserId(),
                    IHAccountComponent.getInstance().getCurrentAccount()?.uToken)
                .execute(object : ZenriTecResponseCallback<InAppEventBean> {
                    // Storage is written before the listener runs, so a caller reacting to the
                    // result already sees the new flag. For example, has_new 0 gives false. A null
                    // body only clears mChecking and keeps the listener for the next response.
                    override fun onSuccess(data: InAppEventBean?) {
                        mChecking.set(false)
                        data?.let {
                            mSp.putLong(PRE_ACTIVITY_ID, it.latest_activity_id)
                            mSp.putInt(HAS_NEW_ACTIVITY, it.has_new)
                            mCheckListener?.onResult(it.has_new == 1)
                            mCheckListener = null
                        }
                    }

                    // Nothing is stored on failure, so the next checkInAppEvents call goes back to
                    // the network; the waiting listener gets false.
                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        mChecking.set(false)
                        mCheckListener?.onResult(false)
                        mCheckListener = null
                    }

                })
        }
    }

    /**
     * 检查是否有新的应用内活动
     */
    override fun checkInAppEvents(listener: IInAppEventListener) {
        // Both keys must exist. The stored answer is returned at once without a request, so fresh
        // values arrive only through background checks. For example, a stored has_new of 1 gives
        // true.
        if (mSp.containsKey(PRE_ACTIVITY_ID) && mSp.containsKey(HAS_NEW_ACTIVITY)) {
            listener.onResult(mSp.getInt(HAS_NEW_ACTIVITY) == 1)
        } else if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()) != "6") {
            listener.onResult(false)
        } else if (mChecking.get()) {
            // There is one listener slot: a second caller during a request replaces the first,
            // which then gets no answer.
            mCheckListener = listener
        } else {
            mCheckListener = listener
            checkInAppEvent()
        }
    }

    /**
     * 显示应用内页面
     */
    override fun showInAppEventsPage(context: Context, completeListener: IInAppEventCompleteListener) {
        // Resolved by onFinish, by onError for the page's own URL, or by the loading countdown
        // ending.
        mShowCompleteListener = completeListener
        showInAppEventWebViewPage(context)
    }

    /**
     * 关闭应用内页面
     */
    override fun hideInAppEventsPage(completeListener: IInAppEventCompleteListener) {
        mHideCompleteListener = completeListener
        // The hide listener fires from onClose of the web view callback.
        IHWebKitComponent.getInstance().hideWebView()
    }

    private fun showInAppEventWebViewPage(context: Context) {
        val titleBarConfig = IHWebViewTitleBarConfig.Builder().hideTitleBar(true).build()
        val activityCenterUrl = activityCenterUrl()
        // Orientation is read from the caller's context before the thread switch and is passed on
        // as 1 for portrait and 0 otherwise.
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        IHThreadUtils.executeInMainThread {
            val loadingDialog = IHLoadingDialog.create(context)
            // The first lambda opens the web view. The last lambda runs when the 30000 countdown
            // ends: it closes the dialog and web view and resolves the show listener.
            loadingDialog.showWithCountDown(false, null, {
                IHWebKitComponent.getInstance()
                    .showWebView(
                        context,
                        activityCenterUrl,
                        IHWebViewConfig.Builder()
                            .isTranslucent(true)//半透明
                            .setTransitionAnimation(1)
                            .setScene("S10000071")
                            .setOrientation(if (isPortrait) 1 else 0)
                            .setTitleBarConfig(titleBarConfig)
                            .build(),
                        object : IHWebViewCallback {

                            override fun onClose() {
                                loadingDialog.dismiss()
                                mHideCompleteListener?.onComplete()
                                mHideCompleteListener = null
                            }

                            override fun onFinish(url: String?) {
                                loadingDialog.dismiss()
                                mShowCompleteListener?.onComplete()
                                mShowCompleteListener = null
                            }

                            override fun onError(url: String?, code: Int, message: String?) {
                                L.d("onError","$url , $code, $message")
                                // Only errors whose URL starts with the activity-center URL close
                                // the page; errors from other URLs are just logged.
                                if (url != null && url.startsWith(activityCenterUrl)) {
                                    ToastUtils.showLongSafe(message)
                                    loadingDialog.dismiss()
                                    IHWebKitComponent.getInstance().hideWebView()

                                    mShowCompleteListener?.onComplete()
                                    mShowCompleteListener = null
                                }
                            }

                        })

            }, 30000, {
                ToastUtils.showLongSafe("page error")
                loadingDialog.dismiss()
                IHWebKitComponent.getInstance().hideWebView()
                mShowCompleteListener?.onComplete()
                mShowCompleteListener = null
            })
        }
    }

    private fun activityCenterUrl(): String {
        // DEV and STAGING use the test host; every other environment uses the production host.
        return when (IHCoreConfig.getCurrentEnv()) {
            Env.DEV, Env.STAGING -> "https://m-test.app.example/h5/frontend/activity-center/index/"
            else -> "https://m.app.example/h5/frontend/activity-center/index/"
        }
    }

    /**
     * The launch-dismiss callback is not unbound here; it removes itself when it fires.
     */
    override fun destroy() {
        NetworkChangeUtils.getInstance().removeNetworkStatusChangedNotification(this)
        ZenriTecRouter.getInstance().unbindAction("account_login_action", this)
        ZenriTecRouter.getInstance().unbindAction("account_logout_action", this)
    }
}
