/*
 * Downloads a URL's body as bytes synchronously with the shared plain OkHttp client, adding the
 * filtered User-Agent. Because execute blocks the calling thread, this must run off the main
 * thread.
 */
package com.zenritec.sdk.lib.network.utils

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.L
import okhttp3.Request
import okhttp3.Response

object SynDownloadUtils {
    fun executeDownload(url: String): ByteArray? {
        val request: Request = Request.Builder()
            .url(url)
            .header("User-Agent", IHAppUtils.filterUserAgent())
            .build()
        try {
            val response: Response = ZenriTecNetClient.getPureOkHttpClient().newCall(request).execute()
            L.i("onResponse result: $url" + response.code)
            // Returns the whole body only for 2xx responses; other status codes fall through to
            // null, and exceptions are logged and also return null.
            if (response.isSuccessful) {
                return response.body!!.bytes()
            }
            response.close()
        } catch (e: Exception) {
            L.i("httptask execute:$url $e")
        }
        return null
    }

}
