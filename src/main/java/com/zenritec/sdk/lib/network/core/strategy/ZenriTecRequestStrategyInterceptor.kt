/*
 * Throttles outgoing OkHttp calls by answering repeats locally with a synthetic JSON error
 * response instead of sending them. When the global switch in RequestSingleton is on and the
 * client's extra bean does not opt out, intercept runs two checks while holding one lock. The
 * first is a sliding window of recent timestamps per scheme, host and path. The second is a single
 * timestamp per path plus sorted parameters. The first check that yields a response ends the call;
 * otherwise the request goes on down the chain, with limits taken from a per-URL option if one is
 * registered, else the global one.
 */
package com.zenritec.sdk.lib.network.core.strategy

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecNetExtraBean
import com.zenritec.sdk.lib.network.core.interceptor.IExtraParam
import com.zenritec.sdk.lib.utils.IHURLCoder
import com.zenritec.sdk.lib.utils.L
import java.util.TreeMap
import kotlin.collections.ArrayDeque
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpMethod
import org.json.JSONObject

class ZenriTecRequestStrategyInterceptor : Interceptor, IExtraParam {
    companion object {
        private const val TAG = "ZenriTecRequestStrategyInterceptor"
    }

    /**
     * Set through setClient; while it is null no bean is looked up and every request is treated as
     * interceptable.
     */
    private var mClient: ZenriTecNetClient? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            if (RequestSingleton.REQUEST_STRATEGY_OPEN.get()) {
                val bean: ZenriTecNetExtraBean? = mClient?.getExtraBean(request)
                // A missing bean or a null intercept flag both count as true, so throttling
                // applies unless a bean explicitly turns it off.
                if (bean?.intercept ?: true) {
                    // The maps are concurrent but the ArrayDeque values are not, so locking the
                    // shared object keeps each read, check and update of a deque atomic across
                    // threads.
                    synchronized(RequestSingleton) {
                        var response = perUrlStrategy(request)
                        response?.let {
                            return it
                        }
                        response = perRequestStrategy(request)
                        response?.let {
                            return it
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Any throwable from the strategies is dropped and the request is sent as is, so a failure
        // in throttling never stops the call.
        val newRequestBuilder = request.newBuilder()
        return chain.proceed(newRequestBuilder.build())
    }

    private fun perUrlStrategy(request: Request): Response? {
        // The key leaves out query, port and fragment, so every call to one endpoint shares a
        // single window.
        val url = request.url.toUri().let {
            it.scheme + "://" + it.host + it.path
        }
        val option = if (RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS.containsKey(url)) {
            RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS[url]!!
        } else {
            RequestSingleton.GLOBAL_REQUEST_STRATEGY_OPTION
        }

        // drop the recorded history when it holds more entries than the current limit allows
        if (RequestSingleton.REQUEST_PER_URL_MAP.containsKey(url)
            && RequestSingleton.REQUEST_PER_URL_MAP[url]!!.size > option.perUrlOption.maxCount
        ) {
            RequestSingleton.REQUEST_PER_URL_MAP.remove(url)
        }
        val currentUrlMap = if (RequestSingleton.REQUEST_PER_URL_MAP.containsKey(url)) {
            RequestSingleton.REQUEST_PER_URL_MAP[url]!!
        } else {
            ArrayDeque<Long>(option.perUrlOption.maxCount)
        }
        // While the window holds fewer than maxCount entries, the current time is recorded and the
        // request passes.
        if (currentUrlMap.size < option.perUrlOption.maxCount) {
            currentUrlMap.addLast(System.currentTimeMillis())
            RequestSingleton.REQUEST_PER_URL_MAP[url] = currentUrlMap
            L.d(TAG, "perUrlStrategy: ${url} add deque size=${currentUrlMap.size}, content=${currentUrlMap.printElements()}")
            return null
        }

        // With a full window, the oldest timestamp decides. For example, with maxCount 3,
        // maxInterval 1000 and entries 0, 200 and 400, a call at 900 is rejected because 900 is
        // not above 1000. A call at 1100 drops 0 and appends 1100. Rejected calls are never
        // recorded.
        val first = currentUrlMap.firstOrNull() ?: 0L
        val current = System.currentTimeMillis()
        return if ((current - first) > option.perUrlOption.maxInterval) {
            currentUrlMap.removeFirst()
            currentUrlMap.addLast(current)
            RequestSingleton.REQUEST_PER_URL_MAP[url] = currentUrlMap
            L.d(TAG, "perUrlStrategy: ${url} add deque size=${currentUrlMap.size}, content=${currentUrlMap.printElements()}")
            null
        } else {
            L.d(TAG, "perUrlStrategy: ${url} filter deque size=${currentUrlMap.size}, content=${currentUrlMap.printElements()}")
            // The response is built locally and never sent. It carries 800001 both as its status
            // code and in the JSON body, along with the original request.
            Response.Builder()
                .code(800001)
                .header("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .body(ResponseBody.create("application/json".toMediaTypeOrNull(), JSONObject().apply {
                    put("code", "800001")
                    put("message", "url ($url) is too frequent")
                }.toString()))
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message("url ($url) is too frequent")
                .build()
        }
    }

    private fun perRequestStrategy(request: Request): Response? {
        val url = request.url.toUri().let {
            it.scheme + "://" + it.host + it.path
        }
        val option = if (RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS.containsKey(url)) {
            RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS[url]!!
        } else {
            RequestSingleton.GLOBAL_REQUEST_STRATEGY_OPTION
        }
        // For methods without a body, query parameters go through a TreeMap so their order does
        // not change the key. For example, ?b=2&a=1 becomes "a1b2". Only the first value of a
        // repeated name is kept.
        val params = if (!HttpMethod.permitsRequestBody(request.method)) {
            //get请求, 全部参数拼起来
            buildString {
                TreeMap<String, String>().run {
                    request.url.newBuilder().build().apply {
                        queryParameterNames.map {
                            put(it, queryParameter(it) ?: "")
                        }
                    }
                    entries.map {
                        append(it.key).append(it.value)
                    }
                }
            }
        } else {
            // Only form bodies on methods that require a body are keyed by their contents. A
            // repeated form field keeps its last value, since later puts overwrite earlier ones.
            if (HttpMethod.requiresRequestBody(request.method) && request.body is FormBody) {
                //这里只能处理一下form表单
                buildString {
                    TreeMap<String, String>().run {
                        (request.body as FormBody).run {
                            for (i in 0 until size) {
                                put(name(i), value(i))
                            }
                        }
                        entries.map {
                            append(it.key).append(it.value)
                        }
                    }
                }
            } else {
                null
            }
        }

        //直接连起来保证唯一性就好了
        val fullUrl = "$url?$params"
        if (params == null) {
            return null
        }

        //url转义下
        val encodeParam = IHURLCoder.urlEncode(fullUrl)
        // The key is the encoded path plus parameter string, so identical calls map to the same
        // one-slot deque.
        val currentRequestMap = if (RequestSingleton.REQUEST_PER_REQUEST_MAP.containsKey(encodeParam)) {
            RequestSingleton.REQUEST_PER_REQUEST_MAP[encodeParam]!!
        } else {
            ArrayDeque<Long>(1)
        }
        if (currentRequestMap.size < 1) { //只保留一次
            currentRequestMap.addLast(System.currentTimeMillis())
            RequestSingleton.REQUEST_PER_REQUEST_MAP[encodeParam] = currentRequestMap
            L.d(TAG, "perRequestStrategy: ${fullUrl} add deque size=${currentRequestMap.size}, content=${currentRequestMap.printElements()}")
            return null
        }
        // Only one timestamp is kept. With maxInterval 500 and a stored time of 1000, a repeat at
        // 1400 is rejected, while one at 1600 replaces the stored time and passes.
        val first = currentRequestMap.firstOrNull() ?: 0L
        val current = System.currentTimeMillis()
        return if ((current - first) > option.perRequestOption.maxInterval) {
            currentRequestMap.removeFirst()
            currentRequestMap.addLast(current)
            RequestSingleton.REQUEST_PER_REQUEST_MAP[encodeParam] = currentRequestMap
            L.d(TAG, "perRequestStrategy: ${fullUrl} add deque size=${currentRequestMap.size}, content=${currentRequestMap.printElements()}")
            null
        } else {
            L.d(TAG, "perRequestStrategy: ${fullUrl} filter deque size=${currentRequestMap.size}, content=${currentRequestMap.printElements()}")
            // Same shape as the per-URL rejection, but the status code and the body code are both
            // 800002.
            Response.Builder()
                .code(800002)
                .header("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .body(ResponseBody.create("application/json".toMediaTypeOrNull(), JSONObject().apply {
                    put("code", "800002")
                    put("message", "request ($url) is too frequent")
                }.toString()))
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .message("request ($url) is too frequent")
                .build()
        }
    }

    /**
     * Gives the interceptor the client it asks for per-request extra beans.
     */
    override fun setClient(client: ZenriTecNetClient) {
        this.mClient = client
    }
}

/**
 * Joins the elements with trailing spaces for the debug logs. For example, timestamps 5 and 9
 * print as "5 9 ".
 */
fun <T> ArrayDeque<T>.printElements(): String {
    val elementsBuilder = StringBuilder()
    for (element in this) {
        elementsBuilder.append(element).append(" ")
    }
    return elementsBuilder.toString()
}
