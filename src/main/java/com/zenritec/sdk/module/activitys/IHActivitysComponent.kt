/*
 * Fetches an activity update timestamp from the server and compares it with the timestamp saved
 * when the activity page was last opened, to tell whether there is a new event. initialize
 * requests the timestamp and stores it through IHActivitySp. showEventView builds the web page
 * URL, copies the stored update time into the last-opened slot, then opens the web view.
 * hasNewEvent compares those two stored strings. IHActivitySp is the only state these methods
 * share, so hasNewEvent turns false after a page open until a different update time is saved.
 */
package com.zenritec.sdk.module.activitys

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.zenritec.library.accountsdk.AccountHelp
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.environment.NS_ENUM
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHURLCoder
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.module.activitys.api.IEventActivityApi
import com.zenritec.sdk.module.activitys.model.UpdateTimeData
import com.zenritec.sdk.module.activitys.utils.IHActivitySp

/**
 * 活动
 *
 **/
class IHActivitysComponent : IPublicActivitysInterface {


    override fun initialize(context: Context) {
        // Obtevex and AHaworld environments skip the fetch, so no new update time is stored for
        // them.
        if (IHEnvironmentComponent.getInstance().isObtevex(context) || IHEnvironmentComponent.getInstance().isAHaworld(context)) return
        loadActivityUpdateTime()
    }

    /**
     * 拉取活动的更新时间
     */
    private fun loadActivityUpdateTime() {
        // Both request branches share this callback. Only a non-null response has its data field
        // stored. A failure only logs, so any previously stored time stays in place.
        val getActivityUpdateTimeTask =
            object : ZenriTecResponseCallback<UpdateTimeData> {
                override fun onSuccess(data: UpdateTimeData?) {
                    data?.let {
                        val time = it.data
                        IHActivitySp.saveActivityUpdateTime(time)
                    }

                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    L.i("GetActivityUpdateTimeTask", failMessage.toString())
                }
            }

        // A logged-in request needs the app access token, so it is sent from inside the token
        // callback. The uid and SDK version are read before that asynchronous call. If fetching
        // the token fails, no timestamp request is sent.
        if (IHAccountComponent.getInstance().isLogin()) {
            val currentUserId = IHAccountComponent.getInstance().getCurrentUserId()
            val sdkVersionName = IHCoreConfig.getSdkVersionName()
            IHAccountComponent.getInstance().getAppAccessToken(
                false,
                object : ZenriTecCallback {
                    override fun onSuccess(resultMessage: ResultMessage) {
                        ZenriTecNetClient.getInstance().apiService(IEventActivityApi::class.java)
                            .getActivityUpdateTime(
                                IHAppUtils.getAppVersionName(),
                                "android",
                                IHCoreConfig.getAppChannel(),
                                currentUserId,
                                sdkVersionName,
                                resultMessage.token
                            )
                            .execute(getActivityUpdateTimeTask)
                    }

                    override fun onFailure(failMessage: FailMessage) {
                        L.e(failMessage.toString())
                    }
                })
        } else {
            // The logged-out request leaves uid, SDK version and access token null.
            ZenriTecNetClient.getInstance().apiService(IEventActivityApi::class.java)
                .getActivityUpdateTime(
                    IHAppUtils.getAppVersionName(),
                    "android",
                    IHCoreConfig.getAppChannel(),
                    null,
                    null,
                    null
                )
                .execute(getActivityUpdateTimeTask)
        }

    }

    /**
     * Closes any open activity page through a router action. Exceptions are logged at verbose
     * level and not rethrown.
     */
    override fun hideEventView() {
        try {
            IHRouter.notifyAction("ih_sdk_web_view_close")
        } catch (exception: Exception) {
            L.v(exception.toString())
        }
    }

    /**
     * 显示活动界面
     */
    @Synchronized
    override fun showEventView(activity: Activity?, callback: IHWebViewCallback?) {
        if (activity == null) return
        // Delegates with orientation 0 as the default value.
        showEventView(activity, 0, callback)
    }

    @Synchronized
    override fun showEventView(
        activity: Activity?,
        orientation: Int,
        callback: IHWebViewCallback?
    ) {
        if (activity == null) return
        val eventUrl = StringBuilder()
        // Only the production environment picks the production page. Every other environment opens
        // the test page.
        if (IHConstants.CURRENT_ENUM == NS_ENUM.IHEnvironmentTypeProduction) {
            eventUrl.append("https://m.activity-host.example/h5/native/amazing_activity/index/")
        } else {
            eventUrl.append("https://m-test.dev.activity-host.example/h5/native/amazing_activity/index/")
        }
        //添加appId
        eventUrl.append("?appid=").append(IHCoreConfig.getAppId())
        // The uid is appended only when it is non-empty. It is AES-encrypted and Base64-encoded,
        // then URL-encoded because it goes into the query string.
        val currentUid = AccountHelp.getInstance().currentUid
        if (!TextUtils.isEmpty(currentUid)) {
            val uid = IHHttpUtils.buildBase64WithAES(currentUid)
            eventUrl.append("&uid=").append(IHURLCoder.urlEncode(uid))
        }

        // Marking the current update time as seen here is what makes hasNewEvent return false
        // afterwards, until initialize stores a different time.
        val activityUpdateTime : String = IHActivitySp.getActivityUpdateTime()
        IHActivitySp.saveLastOpenActivityTime(activityUpdateTime)

        IHWebKitComponent.getInstance().showWebView(
            activity,
            eventUrl.toString(),
            IHWebViewConfig.Builder().setScene(IHConstants.IHLogSceneIdEvent).setOrientation(orientation).build(),
            callback
        )
    }

    @Synchronized
    override fun hasNewEvent(): Boolean {
        // The result is true only when the update time is non-empty and either no open time is
        // recorded or the two differ. For example, update "A" with last "" gives true, "A" with
        // "A" gives false, "B" with "A" gives true, and an empty update time always gives false.
        val lastOpenActivityTime: String = IHActivitySp.getLastOpenActivityTime()
        val activityUpdateTime : String = IHActivitySp.getActivityUpdateTime()
        if (!TextUtils.isEmpty(activityUpdateTime)) {
            if (TextUtils.isEmpty(lastOpenActivityTime)) {
                return true
            } else {
                if (activityUpdateTime != lastOpenActivityTime) {
                    return true
                }
            }
        }
        return false
    }

    override fun destroy() {
    }

    override fun getComponentName(): String {
        return "IHActivityComponent"
    }

    companion object {
        private var instance: IPublicActivitysInterface? = null


        /**
         * Creates the single instance lazily, re-checking inside the class lock so concurrent
         * first calls build only one.
         */
        @JvmStatic
        fun getInstance(): IPublicActivitysInterface {
            if (instance == null) {
                synchronized(IHActivitysComponent::class) {
                    if (instance == null) {
                        instance = IHActivitysComponent()
                    }
                }
            }
            return instance!!
        }
    }
}
