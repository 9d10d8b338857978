/*
 * Downloads a URL's file into a fixed ih_sdk_src folder and hands back its local path through
 * IDownloadCallback. download first checks for a cached copy named after the URL's last path
 * segment. On a miss it enqueues an OkHttp request and streams the body to that same file. A cache
 * hit calls back at once on the caller's thread; network results arrive later on OkHttp's callback
 * thread, so callers must not assume the main thread.
 */
package com.zenritec.sdk.lib.platform.operation

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.utils.IHFileUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.UtilsModule
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

object DownloadUtils {
    private const val TAG = "DownloadUtils"

    //文件默认存放路径
    internal fun getDefaultPath(): String {
        // Uses the external app files folder when it resolves, otherwise the internal filesDir;
        // both give "<base>/ih_sdk_src", the folder both the cache check and the writer use.
        val externalFilePath =
            IHFileUtils.getExternalFilesDirAbsolutePath(UtilsModule.getApp())
        val filePath = "${
            externalFilePath
                ?: UtilsModule.getApp().filesDir.absolutePath
        }${File.separator}ih_sdk_src"
        return filePath
    }

    private fun isExist(filePath: String?): Boolean {
        if(filePath.isNullOrEmpty()){
            return false
        }
        val file = File(filePath)
        // A zero-length file counts as absent, so an empty leftover file causes a fresh download
        // instead of a cache hit.
        return file.exists() && file.canRead() && file.length() > 0
    }

    internal fun getFileNameForUrl(url: String): String {
        // Find the last slash in the URL
        return url.substring(url.lastIndexOf('/') + 1)
    }
    fun download(
        url: String,
        callback: IDownloadCallback
    ) {
        val file = File(getDefaultPath(), getFileNameForUrl(url))
        // A cache hit returns without any network call, and onSuccess runs synchronously before
        // download returns.
        if (isExist(file.absolutePath)) {
            L.d(TAG, "$url is exist")
            callback.onSuccess(url, file.absolutePath)
            return
        }
        L.d(TAG, "$url start download")

        val mRequest = Request.Builder()
            .url(url)
            .header("User-Agent","android")
            .build()

        val call = ZenriTecNetClient.getPureOkHttpClient().newCall(mRequest)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection-level failures have no HTTP status, so -1 is reported.
                callback.onFail(-1, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    var bis: InputStream? = null
                    var fos: FileOutputStream? = null
                    try {
                        // No body: close and return without a callback
                        if (response.body == null) {
                            return
                        }
                        bis = response.body!!.byteStream()
                        //写入到本地
                        //生成的目标文件
                        val file = File(getDefaultPath())
                        // Creates the folder before the file, because createNewFile and
                        // FileOutputStream fail when the parent is missing.
                        if (!file.exists()) {
                            file.mkdirs()
                        }

                        val fullFile = File(getDefaultPath(),getFileNameForUrl(url))
                        if (!fullFile.exists()) {
                            fullFile.createNewFile()
                        }

                        // Opening without append truncates any existing content, so a stale or
                        // empty file is overwritten.
                        fos = FileOutputStream(fullFile)
                        val buffer = ByteArray(2048)
                        var len = 0
                        // Copies in 2048-byte chunks until read returns -1, writing only the len
                        // bytes actually read.
                        while (bis!!.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                        fos.flush()
                        L.d(TAG, "$url download success")
                        callback.onSuccess(url, fullFile.absolutePath)
                    } catch (e: Exception) {
                        L.d(TAG, "$url download fail")
                        File(getDefaultPath(), getFileNameForUrl(url)).delete()
                        // Any exception during the write, including disk errors, reaches the
                        // caller as code -1 with the exception message.
                        callback.onFail(-1, e.message)
                    } finally {
                        // Each stream is closed in its own try so a failing close of one still
                        // lets the other close.
                        try {
                            bis?.close()
                        } catch (e: Exception) {
                            println(e.message)
                        }
                        try {
                            fos?.close()
                        } catch (e: Exception) {
                            println(e.message)
                        }
                    }
                } else {
                    L.d(TAG, "$url url error")
                    response.close()
                    // Non-2xx responses pass the HTTP status code and reason phrase through to the
                    // caller.
                    callback.onFail(response.code, response.message)
                }
            }
        })
    }
}
