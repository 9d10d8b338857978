/*
 * Repeats the request down the rest of the interceptor chain until it gets a 2xx response or the
 * retry count runs out. The count is set per request and read from the client's extra bean.
 * Without setClient the count is 0, so the request runs once.
 */
package com.zenritec.sdk.lib.network.core.interceptor

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.utils.L

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * desc   : 重新连接次数拦截器
 */
class ZenriTecRetryCountInterceptor : Interceptor, IExtraParam {

    private var mClient: ZenriTecNetClient? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestUriComponent = chain.request().url.toUri() // 请求地址
        val requestUri =
            "${requestUriComponent.scheme}://${requestUriComponent.host}${requestUriComponent.path}"

        // 获取当前请求设置的重新连接次数
        val retry = mClient?.getExtraBean(chain.request())?.mRetryCount ?: 0
        // Negative counts become 0. The loop runs count + 1 times, so a retry count of 2 allows up
        // to 3 calls.
        var count = if (retry < 0) 0 else retry

        L.d(
            "OkHttp",
            "ZenriTecRetryCountInterceptor url:$requestUri, total retryCount:$count"
        )

        var response: Response? = null
        while (count >= 0) {
            if (response != null) {
                try {
                    // The last failed response is closed before the next call so that its body is
                    // not left open.
                    response.close()
                } catch (e: Exception) {
                    L.e(e.message)
                }
            }
            // 让剩余的拦截器责任链继续请求
            response = chain.proceed(chain.request())
            if (response.isSuccessful) { //成功就返回
                return response
            }
            count--
            L.d(
                "OkHttp",
                "ZenriTecRetryCountInterceptor url:$requestUri, last retryCount:$count"
            )
        }
        // Never null, because the loop always runs at least once; what comes back is the last
        // failed response.
        return response!!
    }

    override fun setClient(client: ZenriTecNetClient) {
        mClient = client
    }

}
