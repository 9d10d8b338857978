/*
 * Collects statistics events and hands them to IHStatisticsManager together with a shared map of
 * common parameters. Every event overload is tagged with a fixed internal id and reaches
 * realTriggerEvent, which drops it until initialize has run. Data is flushed on a 60-second timer,
 * when the network becomes available and on every foreground or background switch. Router login
 * and logout actions set the user id kept by PayStatusLogManager. A single instance is handed out
 * through getInstance.
 */
package com.zenritec.sdk.lib.statistics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.network.dns.HttpDns
import com.zenritec.sdk.lib.statistics.cache.DBLogDataManager
import com.zenritec.sdk.lib.statistics.manager.IHStatisticsHeartBeatAlarmManager
import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager
import com.zenritec.sdk.lib.statistics.manager.LogWorkerExecutor
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.NetworkUtils
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager
import com.zenritec.sdk.lib.utils.lifecycle.IAppLifecycleListener
import com.zenritec.sdk.lib.utils.net.callback.IHNetworkChangeCallback
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class IHStatisticsComponent : IHPublicStatisticsApi, IHRouterGetMessageCallback, IHNetworkChangeCallback, IAppLifecycleListener {

    /**
     * Set only by initialize; while it is null, triggers and flushes do nothing.
     */
    private var mContext: Context? = null
    /**
     * Passed with every trigger and flush; adding an existing key replaces its value.
     */
    private val mCommonParams = ConcurrentHashMap<String, String>()
    /**
     * Guards against double initialization and gates event recording; destroy resets it.
     */
    private var mInitialized = AtomicBoolean(false)
    private var mFlushDisposable: Disposable? = null

    override fun getComponentName(): String {
        return IHStatisticsComponent::class.java.simpleName
    }

    override fun initialize(context: Context) {
        // getAndSet makes any later call return at once, even a concurrent one, so listeners,
        // bindings and the timer are registered only once per initialized period.
        if (mInitialized.getAndSet(true)) {
            return
        }
        mContext = context
        NetworkChangeUtils.getInstance().addNetworkStatusChangedNotification(this)
        DBLogDataManager.getInstance().init(mContext)
        ZenriTecRouter.getInstance().bindAction("account_login_action", this)
        ZenriTecRouter.getInstance().bindAction("account_logout_action", this)
        addComponentVersions()
        IHDeviceUtils.setIHDeviceIdErrorListener(object : IHDeviceUtils.IHDeviceIdErrorListener {
            override fun onLocalFileError(exception: Exception?) {
                val errorMsg = exception?.message ?: ""
                val params = mapOf("error_info" to errorMsg)
                onEventForSDKInternal("deviceId_local_error", params)
            }

            override fun onGenerateDeviceId(stack: String?) {
                val params = mapOf("generate_stack_info" to (stack ?: ""))
                onEventForSDKInternal("deviceId_generate_stack_info", params)
            }
        })
        // Initial delay 0 means one flush right away, then one every 60 seconds; errors are only
        // logged.
        mFlushDisposable = Observable.interval(0, 60, TimeUnit.SECONDS).subscribe({
            flushLogData()
        }, { throwable ->
            run {
                L.w(getComponentName(), "throwable:${throwable}")
            }
        })
        // Sent after the flag is set, otherwise realTriggerEvent would drop it.
        onEvent("1000000", null, null)
        AppLifecycleManager.getInstance().addAppLifecycleListener(this)
        IHStatisticsHeartBeatAlarmManager.startHeartBeatAlarm(context)
    }

    /**
     * Every connectivity change is recorded as "1000006", but only a change to available triggers
     * a flush.
     */
    override fun currentNetWorkIsAvailable(isAvailable: Boolean) {
        L.d(TAG, "[field network changed]")
        onEvent("1000006", null, null)
        if (isAvailable) {
            flushLogData()
        }
    }

    private fun addComponentVersions() {
        mContext?.let { context ->
            try {
                val params = LinkedHashMap<String, Any?>()
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val metadata = applicationInfo.metaData
                val keys = metadata.keySet()
                for (key in keys) {
                    // A key such as PREFIX + ":core" with value "1.2" yields params["core"] =
                    // "1.2"; the part after the first colon becomes the key.
                    if (key.startsWith(PREFIX)) {
                        val realKey = key.split(":")[1]
                        params[realKey] = metadata.get(key)
                    }
                }
                // The whole map is stored as one JSON string under the common parameter
                // "sdkComponentVersions".
                val json = Gson().toJson(params)
                addCommonParams("sdkComponentVersions", json)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On login, a missing bundle or "user_id" leaves the previous user id in place; logout always
     * resets it to an empty string.
     */
    override fun routerCallback(action: String, arguments: Bundle?) {
        if (action == "account_login_action") {
            arguments?.let { args ->
                val userId = args.getString("user_id")
                userId?.let {
                    PayStatusLogManager.setUserId(it)
                }
            }
        } else if (action == "account_logout_action") {
            PayStatusLogManager.setUserId("")
        }
    }

    override fun enableCompactMode() {
        IHStatisticsManager.enableTidyMode()
    }

    override fun disableCompactMode() {
        IHStatisticsManager.disableTidyMode()
    }

    override fun removeCommonParams(key: String) {
        mCommonParams.remove(key)
    }

    override fun addCommonParams(key: String, value: String) {
        mCommonParams[key] = value
    }

    override fun addCommonParams(params: Map<String, String>) {
        params.forEach { (key, value) ->
            addCommonParams(key, value)
        }
    }

    /**
     * Public events are all recorded under internal id "1005000", with the caller's id carried as
     * eventId.
     */
    override fun onEvent(eventId: String) {
        onEvent("1005000", eventId, null)
    }

    override fun onEvent(eventId: String, params: Map<*, *>?) {
        onEvent("1005000", eventId, params)
    }

    /**
     * Every onEvent overload ends here; params are converted to JSON before the trigger.
     */
    override fun onEvent(internalEventId: String, eventId: String?, params: Map<*, *>?) {
        realTriggerEvent(internalEventId, eventId, IHDataConvertUtils.mapToJson(params), false)
    }

    override fun onEvent(networkEvent: IHNetworkEvent) {
        onEvent(networkEvent, false)
    }

    override fun onEvent(networkEvent: IHNetworkEvent, delayUpload: Boolean) {
        // If the ip is empty, the event is filled in place with the first two entries of the
        // HttpDns result as ip and lookup time. If there is no result, the ip stays empty.
        if (TextUtils.isEmpty(networkEvent.ip)) {
            val ips = HttpDns.getIpAndTime(networkEvent.url)
            ips?.let {
                networkEvent.ip = it[0]
                networkEvent.lookupTime = it[1]
            }
        }
        // Network events carry an empty eventId and are serialized with toString under "1003000".
        realTriggerEvent("1003000", "", networkEvent.toString(), delayUpload);
    }

    override fun onEventForSDKInternal(eventId: String) {
        onEventForSDKInternal(eventId, null)
    }

    /**
     * SDK-internal events use internal id "1006000", which keeps them apart from the public
     * "1005000".
     */
    override fun onEventForSDKInternal(eventId: String, params: Map<*, *>?) {
        onEvent("1006000", eventId, params)
    }

    override fun logMission(missionId: String, params: MutableMap<Any, Any>, actions: ArrayList<Any>?) {
        actions?.let {
            // Writes the trimmed action list into the caller's own map under "actionList" before
            // it is converted to JSON.
            params["actionList"] = IHDataConvertUtils.cutOffListIfNeed(it)
        }
        onEvent("1004000", missionId, params)
    }

    override fun logStatus(statusId: String, params: Map<*, *>) {
        onEvent("1007000", statusId, params)
    }

    override fun logPageStart(pageName: String?) {
        pageName?.let {
            // The message is obtained from the main handler only for its what code and payload. It
            // is handed to LogWorkerExecutor, and null page names are ignored.
            val message = IHThreadUtils.getMainHandler().obtainMessage(PAGE_START_CODE)
            message.obj = it
            LogWorkerExecutor.getInstance().postWork(message)
        }
    }

    override fun logPageEnd(pageName: String?) {
        pageName?.let {
            val message = IHThreadUtils.getMainHandler().obtainMessage(PAGE_END_CODE)
            message.obj = it
            LogWorkerExecutor.getInstance().postWork(message)
        }
    }

    private fun realTriggerEvent(internalEventId: String, eventId: String?, params: String?, delayUpload: Boolean) {
        // Events before initialize or after destroy are dropped without any notice.
        if (!mInitialized.get()) {
            return
        }
        mContext?.let {
            // The heartbeat manager is told about each event before the manager records it.
            IHStatisticsHeartBeatAlarmManager.heartBeating(internalEventId)
            IHStatisticsManager.trigger(it, internalEventId, eventId, params, mCommonParams, delayUpload)
        }
    }

    /**
     * Common parameters are passed again at flush time, so values added after an event was
     * recorded are also available here.
     */
    override fun flushLogData() {
        // network type 0: no network available
        if(NetworkUtils.getNetworkType() == 0){
            return
        }
        mContext?.let {
            IHStatisticsManager.flushLogData(it,mCommonParams)
        }
    }

    override fun payStatusEvent(params: Map<String, String>) {
        PayStatusLogManager.addPayRepoLog(params)
    }

    /**
     * Both app lifecycle transitions trigger a flush.
     */
    override fun onBackground() {
        flushLogData()
    }

    override fun onForeground() {
        flushLogData()
    }

    /**
     * Clearing the flag makes later events no-ops and lets a new initialize call register
     * everything again.
     */
    override fun destroy() {
        IHStatisticsHeartBeatAlarmManager.destroy()
        AppLifecycleManager.getInstance().removeAppLifecycleListener(this)
        mFlushDisposable?.dispose()
        mFlushDisposable = null
        mInitialized.set(false)
    }

    companion object {
        const val TAG = "Statistics_Log"
        private const val PAGE_START_CODE = 1008001
        private const val PAGE_END_CODE = 1008002
        const val PREFIX = "com.zenritec.sdk.version-prefix"
        @Volatile
        private var instance: IHPublicStatisticsApi? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): IHPublicStatisticsApi {
            if (instance == null) {
                instance = IHStatisticsComponent()
            }
            return instance!!
        }
    }
}
