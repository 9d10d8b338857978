/*
 * Fetches app update info from the server, caches it in preferences and launches
 * CheckUpdateActivity when the rules say an update should be offered. Creating the singleton
 * through getInstance starts the first request and registers a network listener that refetches
 * once connectivity returns after a failed request. A successful response replaces the cached
 * info, clearing saved reject data when the newest version changed, and then tries to show the
 * dialog. The shared showedUpdateView flag limits the dialog to once per process.
 */
package com.zenritec.sdk.module.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.rx.IHSimpleObserver
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.update.api.IHCheckUpdateApi
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import com.zenritec.sdk.module.update.ui.CheckUpdateActivity
import com.zenritec.sdk.module.update.utils.IHCheckUpdateRuleUtils
import com.zenritec.sdk.module.update.utils.IHCheckUpdateSPUtils
import io.reactivex.schedulers.Schedulers

class IHCheckUpdateHelp (){
    /**
     * Set when a request fails; nothing here clears it, so each reconnect after a failure starts a
     * new fetch.
     */
    private var mGetAppUpdateInfoFromServerError = false
    init {
        NetworkChangeUtils.getInstance().addNetworkStatusChangedNotification { isConnect->
            if (isConnect && mGetAppUpdateInfoFromServerError){
                getAppUpdateInfoFromServer()
            }
        }
        getAppUpdateInfoFromServer()
    }

    fun showUpdateViewIfPossible(){

        // 当前进程只显示一次更新弹窗
        if (showedUpdateView){
            return
        }

        // 获取最新的更新信息
        val updateInfo = IHCheckUpdateSPUtils.getLastUpdateInfo()
        if (updateInfo == null || !IHCheckUpdateRuleUtils.updateEnable(updateInfo)){
            // 无需更新
            return
        }

        // Set before the activity starts, so a later call from onSuccess or elsewhere cannot
        // launch a second dialog.
        showedUpdateView = true

        // 显示更新弹窗
        val context:Context? = UtilsModule.getApp()
        val intent = Intent(context, CheckUpdateActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val bundle = Bundle()
        // The update info reaches the activity as JSON under UPDATE_INFO_PARAM.
        bundle.putString(UPDATE_INFO_PARAM, Gson().toJson(updateInfo))
        intent.putExtras(bundle)
        UtilsModule.getApp()?.startActivity(intent)
    }

    private fun getAppUpdateInfoFromServer(){
        ZenriTecNetClient.getInstance()
            .apiService(IHCheckUpdateApi::class.java)
            .getAppUpdateInfo(IHCoreConfig.getAppId(),
                IHAppUtils.getAppVersionName(),
                IHDeviceUtils.getDeviceId(),
                TimeUtils.getCurrentServerTime().toString(),
                "android")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : IHSimpleObserver<AppUpdateInfoBean?>(){
                override fun onSuccess(data: AppUpdateInfoBean?) {
                    // A null payload is ignored: nothing is saved and no dialog is attempted.
                    data?.apply {
                        val lastUpdateInfo = IHCheckUpdateSPUtils.getLastUpdateInfo()
                        // Reject data is cleared only when a cached entry exists with a different
                        // newest_version; on the very first fetch any reject data is kept.
                        if (lastUpdateInfo != null && lastUpdateInfo.newest_version != this.newest_version){
                            // 新的更新信息不同于旧的更新信息，认为是不同的版本，清除上次的拒绝升级信息
                            IHCheckUpdateSPUtils.clearUpdateRejectTime()
                            IHCheckUpdateSPUtils.clearRejectTimeStamp()
                        }
                        // Saving must come before showUpdateViewIfPossible, because that method
                        // reads the info back from storage.
                        IHCheckUpdateSPUtils.saveLastUpdateInfo(Gson().toJson(this))
                        showUpdateViewIfPossible()
                    }
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    mGetAppUpdateInfoFromServerError = true
                    L.e("getAppUpdateInfoFromServer", failMessage.toString())
                }
            })
    }

    companion object{
        const val UPDATE_INFO_PARAM = "updateInfo"
        @Volatile
        private var instance:IHCheckUpdateHelp? = null
        @JvmStatic
        fun getInstance(): IHCheckUpdateHelp {
            if (instance == null){
                synchronized(IHCheckUpdateHelp::class.java){
                    if (instance == null){
                        instance = IHCheckUpdateHelp()
                    }
                }
            }
            // Double-checked locking on the volatile field creates at most one instance, so the
            // constructor's fetch and listener registration run once.
            return instance!!
        }

        /**
         * Process-wide; once a dialog has been shown it stays true, and later calls return early.
         */
        var showedUpdateView = false
    }
}
