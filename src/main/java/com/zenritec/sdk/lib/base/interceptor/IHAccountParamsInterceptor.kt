/*
 * An OkHttp interceptor that adds the common fields appid, deviceid and timestamp to each outgoing
 * request before passing it on with chain.proceed. Requests whose method cannot carry a body get
 * the fields in the query string. Requests whose method must carry a form body get a rebuilt form
 * with the fields appended. In both cases a field the caller already set keeps its value.
 */
package com.zenritec.sdk.lib.base.interceptor

import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpMethod

class IHAccountParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Methods that cannot carry a body, such as GET or HEAD, take this branch; every other
        // method falls through to the body branch below.
        if (!HttpMethod.permitsRequestBody(request.method)) {
            val params: MutableMap<String, String> = HashMap()
            params["appid"] = IHCoreConfig.appId
            params["deviceid"] = IHDeviceUtils.getDeviceId()
            params["timestamp"] = TimeUtils.getCurrentServerTime().toString()

            // 往链接后面加参数
            val httpUrl = request.url
            val builder: HttpUrl.Builder = httpUrl.newBuilder()
            // The URL's existing names are read once so that a caller's own value wins and nothing
            // is duplicated; for example "?appid=x" keeps x, and only deviceid and timestamp are
            // added.
            val parameterSet: Set<String> = builder.build().queryParameterNames
            for ((key, value1) in params) {
                if (!parameterSet.contains(key)) {
                    builder.addQueryParameter(key, value1)
                }
            }
            request = request.newBuilder()
                .url(builder.build().toUrl().toString())
                .build()
        } else {
            // Methods that may carry a body but do not require one, such as DELETE, skip this
            // block and are sent unchanged.
            if (HttpMethod.requiresRequestBody(request.method)) {
                var body = request.body
                if (body is FormBody) {
                    val newFormBodyBuilder: FormBody.Builder = FormBody.Builder()
                    val parameterList = mutableListOf<String>()
                    // FormBody cannot be edited, so every existing pair is copied in order into a
                    // new builder while its names are collected for the presence checks below.
                    for (i in 0 until body.size) {
                        parameterList.add(body.name(i))
                        newFormBodyBuilder.add(body.name(i), body.value(i))
                    }
                    // 重新组装请求体
                    if (!parameterList.contains("deviceid")) {
                        // 加上统一参数
                        newFormBodyBuilder.add("deviceid", IHDeviceUtils.getDeviceId())
                    }
                    if (!parameterList.contains("appid")) {
                        // 加上统一参数
                        newFormBodyBuilder.add("appid", IHCoreConfig.appId)
                    }
                    if (!parameterList.contains("timestamp")) {
                        // 加上统一参数
                        newFormBodyBuilder.add("timestamp", TimeUtils.getCurrentServerTime().toString())
                    }
                    body = newFormBodyBuilder.build()
                }
                // The request is rebuilt with the new form, or with the original body when it is
                // not a FormBody.
                request = request.newBuilder()
                    .method(request.method,
                        body!!,
                    )
                    .build()
            }
        }
        return chain.proceed(request)
    }

}
