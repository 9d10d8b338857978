/*
 * Prevents duplicate picture downloads for the same URL. The first fetchPicture call for a URL
 * registers a list of waiting callbacks and submits a download job to a three-thread pool. Later
 * calls for that URL only add their callback to the list. When the job reports its result, the
 * handling is posted through AccountHelp's zenritecHandler. Every waiting callback then gets the
 * same success flag, file path and message, and the URL entry is cleared.
 */
package com.zenritec.sdk.lib.picture

import android.content.Context
import android.text.TextUtils

import com.zenritec.library.accountsdk.AccountHelp
import com.zenritec.sdk.lib.network.callback.IHDownloadFileCallback
import com.zenritec.sdk.lib.utils.L

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IHFetchPictureComponent  constructor() : IPublicFetchPictureInterface {

    /**
     * Maps each URL with a download in flight to the callbacks waiting on it; the presence of a
     * key is what marks a download as running.
     */
    private  var  cachePicDownload  = ConcurrentHashMap<String, ArrayList<IHDownloadFileCallback>>() ;
    private var  fixedThreadPool: ExecutorService? =  Executors.newFixedThreadPool(3);

    override fun getComponentName(): String {
        return "IHFetchPictureComponent"
    }

    /**
     * Synchronized so that the containsKey check and insert below act as one step for concurrent
     * callers, and two first requests for a URL cannot both submit a job.
     */
    @Synchronized
    override fun fetchPicture(url: String?, callback: IHDownloadFileCallback?) {
        if (TextUtils.isEmpty(url)){
            // 防止空指针
            callback?.downloadFinish(false,"","url is empty");
            return ;
        }
        // 防止重复启动下载
         var hadDownLoading = true
        if (!cachePicDownload.containsKey(url)) {
            hadDownLoading = false
            cachePicDownload[url!!] = ArrayList()
        }
        // A null callback still claims the URL, so a download can run with nobody waiting on it.
        callback?.let {  cachePicDownload[url]?.add(callback) };

        if (hadDownLoading) {
            return
        }
        // 启动下载逻辑处理;
        val job: Runnable = DownLoadForGlideService(url,
             { isSuccess, filePath, message ->
                 // 通过 zenritecHandler 分发回调;
                 AccountHelp.getInstance().zenritecHandler?.post(Runnable {
                     // Removing the entry before dispatch lets the next fetchPicture for this URL
                     // start a new download.
                     val callbacks = synchronized(this@IHFetchPictureComponent) { cachePicDownload.remove(url) }
                     if (callbacks != null) {
                         for (iHDownloadFileCallback in callbacks) {
                             L.v(url + "--->" + isSuccess)
                             if (iHDownloadFileCallback != null) {
                                 iHDownloadFileCallback.downloadFinish(isSuccess, filePath, message)
                             }
                         }
                     }
                 })
             })
        fixedThreadPool?.execute(job);
    }

    override fun initialize(context: Context) {
    }

    override fun destroy() {
    }

    companion object{
        @Volatile
        private  var  instance:IPublicFetchPictureInterface? = null;

        @JvmStatic
        fun getInstance():IPublicFetchPictureInterface{
            if(instance == null){
                synchronized(IHFetchPictureComponent::class){
                    if(instance == null){
                        instance = IHFetchPictureComponent()
                    }
                }
            }
            return instance!!
        }
    }
}
