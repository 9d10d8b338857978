/*
 * Exposes the data-sync API as a lazily created singleton that forwards nearly every call to one
 * IHDataSyncProxy. initialize must run first: it keeps the context used to build per-user database
 * paths, sets up the network client with a signing interceptor, and subscribes to network changes
 * and three router actions. Login and logout switch the database directory and start or stop a
 * periodic upload timer. Regained connectivity triggers a full flush. Two flush calls add a guard
 * before delegating, one against rapid repeats and one against a flush already running.
 */
package com.zenritec.sdk.lib.datasync

import android.content.Context
import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.datasync.api.DataSyncSignInterceptor
import com.zenritec.sdk.lib.datasync.callback.ZenriTecDataMergeCallback
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback
import com.zenritec.sdk.lib.datasync.callback.ZenriTecTokenExpiredCallback
import com.zenritec.sdk.lib.datasync.data.IHDMap
import com.zenritec.sdk.lib.datasync.data.IHDNumber
import com.zenritec.sdk.lib.datasync.data.IHDSet
import com.zenritec.sdk.lib.datasync.data.IHDString
import com.zenritec.sdk.lib.datasync.data.IHDataBase
import com.zenritec.sdk.lib.datasync.manager.DBDataSyncManager
import com.zenritec.sdk.lib.datasync.manager.IHDataSyncProxy
import com.zenritec.sdk.lib.datasync.manager.IHDataSyncUtils
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.net.callback.IHNetworkChangeCallback

import java.io.File
import java.util.Hashtable
import java.util.Timer
import java.util.TimerTask

import okhttp3.Interceptor

class IHDataSyncComponent : IHPublicDataSyncApi, IHRouterGetMessageCallback,
    IHNetworkChangeCallback {

    /**
     * Single proxy that receives every delegated call and also runs the timer uploads.
     */
    private val mProxy = IHDataSyncProxy()
    private var mContext: Context? = null
    /**
     * Null means no upload timer is running. A login creates it through initTimeTask, and a logout
     * cancels it and sets it back to null.
     */
    private var mTimer: Timer? = null
    /**
     * Multiplier on PERIOD_TIME, so it counts minutes. It is read only when the timer is created,
     * so a change after a login affects only the next timer.
     */
    private var mPeriodTime = 1

    companion object {
        const val DELAY_TIME = 60 * 1000L // 第一次开始上传的时间参数
        const val PERIOD_TIME = 60 * 1000L // 之后上传的时间参数

        /**
         * Created on first read by the getter. Reads go through the synchronized getInstance, so
         * the check-then-create runs under the class lock and the non-null assertion there always
         * holds.
         */
        private var instance: IHPublicDataSyncApi? = null
            @JvmName("instanceOf") get() {
                if (field == null) {
                    field = IHDataSyncComponent()
                }
                return field
            }

        @JvmStatic
        @Synchronized
        fun getInstance(): IHPublicDataSyncApi {
            return instance!!
        }
    }

    override fun getComponentName(): String {
        return "IHDataSyncComponent"
    }

    /**
     * Stores the context whose filesDir is the root for the per-user database directories built in
     * routerCallback.
     */
    override fun initialize(context: Context) {
        this.mContext = context

        // 初始化内置请求类
        ZenriTecNetClient.init(
            getComponentName(),
            IHCoreConfig.isDebug,
            "",
            mutableListOf<Interceptor>(DataSyncSignInterceptor())
        )

        // Registers this object for currentNetWorkIsAvailable callbacks. destroy removes it.
        NetworkChangeUtils.getInstance().addNetworkStatusChangedNotification(this)

        // The three bound actions are the ones routerCallback handles and destroy unbinds.
        ZenriTecRouter.getInstance().bindAction("account_login_action", this)
        ZenriTecRouter.getInstance().bindAction("account_logout_action", this)
        ZenriTecRouter.getInstance().bindAction("ih_sdk_destroy_action", this)
    }

    /**
     * Goes through this class's flushAllDataWithBlock, so reconnecting while a flush is running
     * only logs, and nothing is reported because the callback is null.
     */
    override fun currentNetWorkIsAvailable(isAvailable: Boolean) {
        // 网络连接之后 上传一次数据
        if (isAvailable)
            flushAllDataWithBlock(null)
    }

    /**
     * Login closes the old database before pointing at a new path, resets the merge lock and
     * clears pending tasks so nothing from the previous user carries over. Logout closes the
     * database, switches to a shared directory named 0 and stops the timer.
     */
    override fun routerCallback(action: String, bundle: Bundle?) {
        if ("account_login_action" == action) {
            // 关掉上一次的数据库
            DBDataSyncManager.getInstance().closeDataBase()

            // 重新设置上传的状态
            IHDataSyncProxy.mergeLock.set(false)

            // 清除之前的任务
            cleanTask()

            // 设置登录标志数
            IHDataSyncUtils.setLogin(true)

            // With no bundle or no user_id, the uid and database path keep their previous values,
            // but the timer still starts.
            bundle?.let {
                val uid = it.getString("user_id")
                uid?.let { id ->
                    IHDataSyncUtils.setUid(id)
                    // The per-user database lives at filesDir plus the separator plus the uid, for
                    // example a uid of 42 gives a directory named 42 under filesDir.
                    val f =
                        File("${mContext?.filesDir?.absolutePath}${File.separator}$id")

                    // 设置新的数据库
                    DBDataSyncManager.getInstance().setDataBasePath(f.absolutePath)
                }
            }

            // 启动上传的定时器
            initTimeTask() // 内部判断了

        } else if ("account_logout_action" == action) {
            // 关掉上一次的数据库
            DBDataSyncManager.getInstance().closeDataBase()

            // 设置当前状态为未登录
            IHDataSyncUtils.setLogin(false)

            // 设置uid
            IHDataSyncUtils.setUid("")

            // 创建一个新的数据库文件
            val f = File("${mContext?.filesDir?.absolutePath}${File.separator}0")

            // 设置创建的数据库文件
            DBDataSyncManager.getInstance().setDataBasePath(f.absolutePath)

            // 停止上传的定时器
            mTimer?.cancel()
            // Clearing the reference lets the next login's initTimeTask create a fresh timer,
            // since a cancelled Timer cannot be scheduled again.
            mTimer = null
        } else if ("ih_sdk_destroy_action" == action) {
            destroy()
        }
    }


    /**
     * 初始化轮询任务
     */
    private fun initTimeTask() {
        // Repeated logins without a logout keep the existing timer instead of stacking a second
        // one.
        if (mTimer == null) {
            mTimer = Timer()
            mTimer?.let {
                // The first upload runs after DELAY_TIME and the rest every PERIOD_TIME times
                // mPeriodTime. For example a period of 5 gives 60000 ms, then every 300000 ms.
                // This calls the proxy directly, so it skips the in-progress guard in
                // flushAllDataWithBlock.
                it.schedule(object : TimerTask() {
                    override fun run() {
                        // 定时任务 每隔mPeriodTime分钟触发一次
                        mProxy.flushAllDataWithBlock(null)
                    }
                }, DELAY_TIME, PERIOD_TIME * mPeriodTime)
            }
        }
    }

    override fun setTimePeriod(period: Int) {
        this.mPeriodTime = period
    }

    override fun registerWithSchema(schema: String) {
        this.mProxy.registerWithSchema(schema)
    }

    override fun setAppTokenAndRoleIdAndRoleToken(
        appToken: String,
        roleId: String?,
        roleToken: String?
    ) {
        this.mProxy.setAppTokenAndRoleIdAndRoleToken(appToken, roleId, roleToken)
    }

    override fun getSchema(): String? {
        return this.mProxy.getSchema()
    }

    override fun numberWithName(name: String): IHDNumber? {
        return this.mProxy.numberWithName(name)
    }

    override fun stringWithName(name: String): IHDString? {
        return this.mProxy.stringWithName(name)
    }

    override fun setWithName(name: String): IHDSet? {
        return this.mProxy.setWithName(name)
    }

    override fun mapWithName(name: String): IHDMap? {
        return this.mProxy.mapWithName(name)
    }

    /**
     * When IHViewUtils.isFastDoubleClick reports a repeat for this component name, the callback
     * gets code IH_SDK_INVOKE_FREQUENTLY and the proxy is not called.
     */
    override fun flushDataWithName(name: String, callback: ZenriTecSyncCallback?) {
        // 限制短时间内只能触发一次本方法
        if (IHViewUtils.isFastDoubleClick(getComponentName())) {
            callback?.onFailure(
                FailMessage().apply {
                    code = ZenriTecHttpErrorCode.IH_SDK_INVOKE_FREQUENTLY
                    message = "\u8c03\u7528flushDataWithName\u592a\u9891\u7e41\u4e86"
                }
            )
            L.i("\u8c03\u7528flushDataWithName\u592a\u9891\u7e41\u4e86")
        } else {
            this.mProxy.flushDataWithName(name, callback)
        }
    }

    /**
     * While IHDataSyncProxy.isPush is set, the callback gets code IH_SDK_METHOD_INVOKING and no second flush starts.
     */
    override fun flushAllDataWithBlock(callback: ZenriTecSyncCallback?) {
        // 如果正在flush中 那么直接上传失败
        if (IHDataSyncProxy.isPush.get()) {
            callback?.onFailure(
                FailMessage().apply {
                    code = ZenriTecHttpErrorCode.IH_SDK_METHOD_INVOKING
                    message = "flushAllDataWithBlock\u65b9\u6cd5\u6b63\u5728\u8c03\u7528"
                }
            )
            L.i("flushAllDataWithBlock\u65b9\u6cd5\u6b63\u5728\u8c03\u7528")
        } else {
            this.mProxy.flushAllDataWithBlock(callback)
        }
    }

    override fun addTokenExpiredObserver(callback: ZenriTecTokenExpiredCallback?) {
        this.mProxy.addTokenExpiredObserver(callback)
    }

    override fun addDataMergeObserver(callback: ZenriTecDataMergeCallback?) {
        this.mProxy.addDataMergeObserver(callback)
    }

    override fun forceFlushData(mergeMap: Map<*, *>?, callback: ZenriTecSyncCallback?) {
        this.mProxy.forceFlushData(mergeMap, callback)
    }

    override fun forceFlushData(jsonMap: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.forceFlushData(jsonMap, callback)
    }

    override fun fetchAllDataWithBlock(callback: ZenriTecSyncCallback?) {
        this.mProxy.fetchAllDataWithBlock(callback)
    }

    override fun testInvalidDataVersion() {
        this.mProxy.testInvalidDataVersion()
    }

    override fun getParseSchemaData(): Hashtable<String, IHDataBase>? {
        return this.mProxy.getParseSchemaData()
    }

    override fun flushDataForKey(name: String?, value: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataForKey(name, value, callback)
    }

    override fun flushDataForKeys(name: String?, value: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataForKeys(name, value, callback)
    }

    override fun flushDataAndLength(name: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataAndLength(name, callback)
    }

    override fun flushDataAndGetAll(name: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataAndGetAll(name, callback)
    }

    override fun flushDataWithNameAndFetch(name: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataWithNameAndFetch(name, callback)
    }

    override fun flushDataAndContains(name: String?, value: String?, callback: ZenriTecSyncCallback?) {
        this.mProxy.flushDataAndContains(name, value, callback)
    }

    override fun cleanTask() {
        this.mProxy.cleanTask()
    }

    /**
     * Closes the database, stops the upload timer and undoes the router and network subscriptions
     * made in initialize.
     */
    override fun destroy() {
        mTimer?.cancel()
        mTimer = null
        // 关掉上一次的数据库
        DBDataSyncManager.getInstance().closeDataBase()

        ZenriTecRouter.getInstance().unbindAction("account_login_action", this)
        ZenriTecRouter.getInstance().unbindAction("account_logout_action", this)
        ZenriTecRouter.getInstance().unbindAction("ih_sdk_destroy_action", this)

        NetworkChangeUtils.getInstance().removeNetworkStatusChangedNotification(this)
    }
}
