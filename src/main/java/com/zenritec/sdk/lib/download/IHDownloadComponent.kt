/*
 * Forwards the public download API to a single ProxyDownload held by a process-wide singleton.
 * getInstance creates the component lazily under a lock. initialize hands the application context
 * to the proxy only once, and destroy clears that flag so a later initialize runs again. Most
 * calls go straight to the proxy, but the four add-task methods pass the proxy call to
 * IHThreadUtils.executeInNewThread and return before it runs.
 */
package com.zenritec.sdk.lib.download

import android.app.Activity
import android.content.Context
import com.zenritec.sdk.lib.download.callback.IHDownloadCallback
import com.zenritec.sdk.lib.download.core.IHDownloadModel
import com.zenritec.sdk.lib.download.core.IHDownloadTask
import com.zenritec.sdk.lib.download.proxy.ProxyDownload
import com.zenritec.sdk.lib.utils.IHThreadUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 下载代理类的单例
 */
class IHDownloadComponent : IHPublicDownloadApi {
    private val mProxy = ProxyDownload()
    /**
     * Makes initialize a no-op after the first call, until destroy sets the flag back to false.
     */
    private val mInitialized = AtomicBoolean(false)
    companion object {

        @Volatile
        private var instance : IHPublicDownloadApi? = null
        // getInstance is synchronized, so concurrent first calls still share one instance, and
        // every later call returns that same object typed as IHPublicDownloadApi.
        @JvmStatic
        @Synchronized
        fun getInstance(): IHPublicDownloadApi {
            if (instance == null) {
                instance = IHDownloadComponent()
            }
            return instance!!
        }
    }

    override fun getComponentName(): String {
        return mProxy.getComponentName()
    }

    /**
     * The proxy is destroyed but this object stays the singleton, so getInstance keeps returning
     * it and initialize must be called again before reuse.
     */
    override fun destroy() {
        mProxy.destroy();
        mInitialized.set(false);
    }

    override fun initialize(context: Context) {
        if ( mInitialized.get()) { return }
        /**
         * 使用ApplicationContext，避免activity/fragment/service引用导致的内存泄漏
         */
        mProxy.initialize(context.getApplicationContext());
        mInitialized.set(true)
    }

    override fun setCurrentDownloadTaskCount(CurrentDownloadTaskCount: Int) {
        mProxy.setCurrentDownloadTaskCount(CurrentDownloadTaskCount)
    }

    override fun setProgressMinInterval(progressMinInterval: Int) {
        mProxy.setProgressMinInterval(progressMinInterval)
    }

    override fun addDownloadListener(activity: Activity?, isShowSystemNewTip: Boolean,
                                     downloadListener: IHDownloadCallback?) {
        mProxy.addDownloadListener(activity, isShowSystemNewTip, downloadListener)
    }

    override fun addDownloadProgressCallback(downloadCallback: IHDownloadCallback?) {
        mProxy.addDownloadProgressCallback(downloadCallback)
    }

    override fun removeDownloadProgressCallback(downloadCallback: IHDownloadCallback?) {
        mProxy.removeDownloadProgressCallback(downloadCallback)
    }

    override fun removeDownloadListener() {
        mProxy.removeDownloadListener()
    }

    /**
     * This lookup runs synchronously, unlike the add methods, so a task added just before may not
     * be visible yet.
     */
    override fun downloadTaskForURL(taskUrl: String?): IHDownloadTask? {
        return mProxy.downloadTaskForURL(taskUrl)
    }

    override fun addDownloadTaskForURL(taskUrl: String?) {
        // The proxy call is not made on the caller's thread, so this returns at once and several
        // adds in a row may reach the proxy in any order.
        IHThreadUtils.executeInNewThread {
            mProxy.addDownloadTaskForURL(taskUrl)
        }
    }

    /**
     * This works like the single-argument form, with the priority level passed to the proxy
     * unchanged.
     */
    override fun addDownloadTaskForURL(taskUrl: String?, priorityLevel: Int) {
        IHThreadUtils.executeInNewThread {
            mProxy.addDownloadTaskForURL(taskUrl, priorityLevel)
        }
    }

    override fun addFrontDownloadTaskForURL(taskUrl: String?) {
        IHThreadUtils.executeInNewThread {
            mProxy.addFrontDownloadTaskForURL(taskUrl)
        }
    }

    override fun addFrontDownloadTaskForURL(taskUrl: String?, priorityLevel: Int) {
        IHThreadUtils.executeInNewThread {
            mProxy.addFrontDownloadTaskForURL(taskUrl, priorityLevel)
        }
    }

    override fun resumeDownloadTaskForURL(taskUrl: String?) {
        mProxy.resumeDownloadTaskForURL(taskUrl)
    }

    override fun resumeAllDownloadTasks() {
        mProxy.resumeAllDownloadTasks()
    }

    /**
     * Resumes only the tasks paused by the network policy or failed; tasks the user paused stay
     * paused.
     */
    override fun resumeAutoDownloadTasks() {
        mProxy.resumeAutoDownloadTasks()
    }

    override fun pauseDownloadTaskForURL(taskUrl: String?) {
        mProxy.pauseDownloadTaskForURL(taskUrl)
    }

    override fun pauseAllDownloadTasks() {
        mProxy.pauseAllDownloadTasks()
    }

    override fun clearDownloadTaskForURL(taskUrl: String?): Boolean {
        return mProxy.clearDownloadTaskForURL(taskUrl)
    }

    override fun clearAllDownloadTasks() {
        mProxy.clearAllDownloadTasks()
    }

    override fun setDownloadModel(downloadModel: IHDownloadModel?) {
        mProxy.setDownloadModel(downloadModel)
    }

    override fun setAutoRetryTimes(autoRetryTimes: Int) {
        mProxy.setAutoRetryTimes(autoRetryTimes)
    }

    override fun setDownloadPath(downloadPath: String?) {
        mProxy.setDownloadPath(downloadPath)
    }

    override fun setForceReDownload(forceReDownload: Boolean) {
        mProxy.setForceReDownload(forceReDownload)
    }

    override fun setWifiRequired(isWifiRequired: Boolean) {
        mProxy.setWifiRequired(isWifiRequired)
    }

    override fun setWifiRequired(isWifiRequired: Boolean, taskUrl: String?) {
        mProxy.setWifiRequired(isWifiRequired, taskUrl)
    }

    override fun setHugeMode(isHugeMode: Boolean) {
        mProxy.setHugeMode(isHugeMode)
    }
}
