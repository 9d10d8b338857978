/*
 * Adds a User-Agent header, taken from IHAppUtils.filterUserAgent, to every request and returns
 * the response unchanged.
 */
package com.zenritec.sdk.lib.network.core.interceptor

import com.zenritec.sdk.lib.utils.IHAppUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * desc   : 处理请求头
 */
class ZenriTecHeadersInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a User-Agent header already on the request is kept beside the new
        // one.
        val response = chain.proceed(
            chain.request().newBuilder()
                .addHeader("User-Agent", IHAppUtils.filterUserAgent())
                .build()
        )
        return response
    }
}
