/*
 * Installs an app-wide service worker client on Android N and later. Any intercepted request whose
 * URL contains "serviceWork.js" is fetched synchronously through the shared OkHttp client, and its
 * body is served as UTF-8 JavaScript. All other requests, and fetches that fail, fall back to the
 * default handling.
 */
package com.zenritec.sdk.lib.webkit.ui.utils

import android.os.Build
import android.text.TextUtils
import android.webkit.ServiceWorkerClient
import android.webkit.ServiceWorkerController
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * WebView相关的工具类
 */
object IHWebViewUtils {
    /**
     * 设置全局的ServiceWorker控制器
     *
     */
    fun setApplicationServiceWorkerController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val webServiceWorkerController = ServiceWorkerController.getInstance()
                // Assigning the client replaces any client set earlier for the whole app.
                webServiceWorkerController.setServiceWorkerClient(object : ServiceWorkerClient() {
                    override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
                        if (!TextUtils.isEmpty(request.url?.toString())) {
                            // This is a plain substring test, so any path or query containing the
                            // name is intercepted.
                            if (request.url.toString().contains("serviceWork.js")) {
                                val inputStream = getInputStreamOfUrl(request.url!!.toString())
                                return if (inputStream == null){
                                    super.shouldInterceptRequest(request)
                                } else {
                                    WebResourceResponse("text/javascript", "utf-8", inputStream)
                                }

                            }
                        }
                        return super.shouldInterceptRequest(request)
                    }
                })
            } catch (e: Throwable) {
                // If setting up the controller throws, the error is only printed and no client is
                // installed.
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the body stream only for a 2xx response with a body; a non-success status or an
     * exception during the call gives null.
     */
    private fun getInputStreamOfUrl(jsName: String): InputStream? {
        val request: Request = Request.Builder()
            .url(jsName)
            .build()
        val call: Call = ZenriTecNetClient.getPureOkHttpClient().newCall(request)
        try {
            val response: Response = call.execute()
            if (response.isSuccessful && response.body != null){
                // The response is not closed here, so the returned stream stays readable for the
                // WebView.
                return response.body!!.byteStream()
            }
            response.close()
            return null
        } catch (e: Exception) {
            return null
        }
    }
}
