/*
 * Watches successful HTTP responses for an error code inside the JSON body and forwards it to one
 * registered listener on the main thread. The interceptor peeks at the body without consuming it
 * and parses it as ZenriTecHttpResponse. It calls dispatchNetworkCode when isSuccess is false.
 * Setting a new listener replaces the previous one.
 */
package com.zenritec.sdk.lib.network.manager

import com.google.gson.Gson
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.utils.IHThreadUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response

/**
 * 服务器网络请求返回的错误码分发器
 */
object ZenriTecNetworkCodeManager {

    interface OnNetworkCodeListener {
        fun onResponse(code: Int, message: String)

        fun onUTokenInvalid(code: Int, message: String)
    }

    private var listener: OnNetworkCodeListener? = null

    fun setOnNetworkCodeListener(listener: OnNetworkCodeListener) {
        ZenriTecNetworkCodeManager.listener = listener
    }

    /**
     * Both callbacks run in one main-thread task; for code 252 the listener gets onResponse first,
     * then onUTokenInvalid.
     */
    private fun dispatchNetworkCode(code: Int, message: String) {
        val utokenInvalid = 252 // utoken 失效的错误码
        IHThreadUtils.executeInMainThread {
            listener?.onResponse(code, message)
            if (code == utokenInvalid) {
                listener?.onUTokenInvalid(code, message)
            }
        }
    }

    open class ZenriTecErrorCodeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            if (response.isSuccessful) {
                response.body?.let { body ->
                    //先拷贝一份Buffer,clone以后再读取
                    kotlin.runCatching {
                        val source = body.source()
                        // Requesting Long.MAX_VALUE buffers the whole body; reading the clone
                        // leaves the original buffer intact for later consumers.
                        source.request(Long.MAX_VALUE)
                        val buffer = source.buffer()
                        var charset: Charset = Charset.forName("UTF-8")
                        val contentType: MediaType? = body.contentType()
                        contentType?.let {
                            charset = it.charset(Charset.forName("UTF-8"))!!
                        }
                        val clone = buffer.clone()
                        val bodyString = clone.readString(charset)
                        val respData = Gson().fromJson(bodyString, ZenriTecHttpResponse::class.java)
                        // A null parse result, as for an empty body, skips dispatch.
                        if (respData?.isSuccess == false) {
                            dispatchNetworkCode(respData.code, respData.message)
                        }
                    }
                }
            }
            return response
        }
    }


}
