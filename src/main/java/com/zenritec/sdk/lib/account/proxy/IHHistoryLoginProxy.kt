/*
 * Keeps this device's stored lists of previously signed-in accounts up to date from the server.
 * initialize binds router actions: every logout action triggers a refresh, and the first
 * launch-dismiss action triggers one only when nobody is logged in, then unbinds itself. A refresh
 * runs on a new thread, picks the mainland and/or overseas endpoint from the app environment and
 * app id, and saves each response through IHAccountHistoryLoginStorageUtils.
 * fetchDeviceHistoryUsers only reads those stored lists and never contacts the server.
 */
package com.zenritec.sdk.lib.account.proxy

import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.api.IAccountApi
import com.zenritec.sdk.lib.account.api.IAccountForeignApi
import com.zenritec.sdk.lib.account.callback.history.IHDeviceHistoryUsersCallback
import com.zenritec.sdk.lib.account.callback.history.IHHistoryLoginApi
import com.zenritec.sdk.lib.account.model.history.LoginOrderResultBean
import com.zenritec.sdk.lib.account.utils.history.login.IHAccountHistoryLoginStorageUtils
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 * A single shared instance; the router listeners exist only after initialize has been called.
 */
object IHHistoryLoginProxy : IHHistoryLoginApi {

    fun initialize() {
        // 监听退出登录通知
        ZenriTecRouter.getInstance()
                .bindAction("ih_sdk_account_logout_action", object : IHRouterGetMessageCallback {
                    // Refreshes on every logout action; this listener is never unbound here.
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        // 从服务器获取历史登录信息
                        getHistoryLoginInfoFromServer()
                    }
                })
        // 监听Launch移除通知
        ZenriTecRouter.getInstance()
                .bindAction("ih_launch_dismiss_action", object : IHRouterGetMessageCallback {
                    // Unbinding this same listener object at the end makes the check run only on
                    // the first dismiss, and it unbinds whether or not a refresh was started.
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        // 如果未登录的话，从服务器获取历史登录信息
                        if (!IHAccountComponent.getInstance().isLogin()) {
                            getHistoryLoginInfoFromServer()
                        }
                        ZenriTecRouter.getInstance().unbindAction("ih_launch_dismiss_action", this)
                    }
                })
    }

    /**
     * 从服务器获取历史登录信息
     */
    private fun getHistoryLoginInfoFromServer() {
        // Storage reads and request setup happen on a new thread rather than on the caller's
        // thread.
        IHThreadUtils.executeInNewThread {
            // 本地没有任何历史登录记录且没有上次登录账号时，不请求服务器
            val mainLandHistoryUsersFromStorage = IHAccountHistoryLoginStorageUtils.getMainLandHistoryUsersFromStorage()
            val overseasHistoryUsersFromStorage = IHAccountHistoryLoginStorageUtils.getOverseasHistoryUsersFromStorage()
            val lastAccount = IHAccountComponent.getInstance().getLastAccount()
            // The server is skipped only when both stored lists are non-null and empty and there
            // is no last account; a null list still counts as a reason to request. Example:
            // mainland empty, overseas null, no last account gives a request.
            if (mainLandHistoryUsersFromStorage == null
                    || overseasHistoryUsersFromStorage == null
                    || mainLandHistoryUsersFromStorage.isNotEmpty()
                    || overseasHistoryUsersFromStorage.isNotEmpty()
                    || lastAccount != null) {
                // 按应用环境与 appId 决定请求国内和/或海外的历史登录信息
                if (IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())
                        || IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())
                        || IHCoreConfig.getAppId() == "11") {
                    // Overseas only, for those two environments or app id "11".
                    getOverseasHistoryLoginInfoFromServer()
                }
                else if (IHEnvironmentComponent.getInstance().isZenriTec(UtilsModule.getApp())) {
                    // In this environment app ids 1, 2, 3, 5, 6 and 8 fetch both regions, and any
                    // other app id fetches mainland only; for example app id "4" makes a single
                    // mainland request.
                    if (IHCoreConfig.getAppId() == "1" || IHCoreConfig.getAppId() == "2" || IHCoreConfig.getAppId() == "3"
                            || IHCoreConfig.getAppId() == "5"
                            || IHCoreConfig.getAppId() == "6"
                            || IHCoreConfig.getAppId() == "8") {
                        getMainlandHistoryLoginInfoFromServer()
                        getOverseasHistoryLoginInfoFromServer()
                    }
                    else {
                        getMainlandHistoryLoginInfoFromServer()
                    }
                }
                else {
                    // Every other environment falls back to mainland only.
                    getMainlandHistoryLoginInfoFromServer()
                }
            }
        }
    }

    /**
     * 国内
     */
    private fun getMainlandHistoryLoginInfoFromServer() {
        // The query carries the app id, the device id and the current server time as a string.
        val loginOrder = ZenriTecNetClient.getInstance().apiService(IAccountApi::class.java)
                .getLoginOrder(IHCoreConfig.getAppId(),
                        IHDeviceUtils.getDeviceId(), TimeUtils.getCurrentServerTime().toString())
        // Whatever the server returns, including null, goes to storage; a failure is only logged
        // and leaves the stored list as it was.
        loginOrder.executeWithDispose(object : ZenriTecResponseCallback<LoginOrderResultBean?> {
            override fun onSuccess(result: LoginOrderResultBean?) {
                IHAccountHistoryLoginStorageUtils.saveMainLandHistoryUsersToStorage(result)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                L.e("getMainlandHistoryLoginInfoFromServer", failMessage.toString())
            }

        })
    }

    /**
     * 海外
     */
    private fun getOverseasHistoryLoginInfoFromServer() {
        // Same request shape as the mainland call, but through IAccountForeignApi, and the result
        // goes to the overseas list.
        val loginOrder = ZenriTecNetClient.getInstance().apiService(IAccountForeignApi::class.java)
                .getLoginOrder(IHCoreConfig.getAppId(),
                        IHDeviceUtils.getDeviceId(), TimeUtils.getCurrentServerTime().toString())
        loginOrder.executeWithDispose(object : ZenriTecResponseCallback<LoginOrderResultBean?> {
            override fun onSuccess(result: LoginOrderResultBean?) {
                IHAccountHistoryLoginStorageUtils.saveOverseasHistoryUsersToStorage(result)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                L.e("getOverseasHistoryLoginInfoFromServer", failMessage.toString())
            }

        })
    }

    /**
     * Answers synchronously from storage, and either list may be null; no server refresh is
     * started.
     */
    override fun fetchDeviceHistoryUsers(deviceHistoryUsersCallback: IHDeviceHistoryUsersCallback) {
        deviceHistoryUsersCallback.onResult(IHAccountHistoryLoginStorageUtils.getMainLandHistoryUsersFromStorage(),
                IHAccountHistoryLoginStorageUtils.getOverseasHistoryUsersFromStorage())
    }


}
