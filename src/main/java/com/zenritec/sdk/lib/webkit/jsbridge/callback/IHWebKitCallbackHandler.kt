/*
 * Builds the reply script for one bridge request and hands it to iCompleteCallback. Every helper
 * funnels into the four-argument invokeCallback, which sets status as err: 0 for success, 1 for
 * failure and -1 for unsupported. The reply echoes the request URL's action and syn query values.
 * For example, url "?action=pay&syn=3" with callback "cb" and success gives "javascript:cb(...)",
 * where the JSON holds action "pay", syn "3", err 0, code 0 and message "success".
 */
package com.zenritec.sdk.lib.webkit.jsbridge.callback

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.TAG

class IHWebKitCallbackHandler(
    var url: String?,  /* 原始url */
    var callback: String?, /* 成功回调js函数 */
    var iCompleteCallback: IHJsCompleteCallback? /* 回调js */
) {

    /**
     * Failure uses status 1 and keeps the caller's code.
     */
    fun invokeFailCallback(code: Int?, message: String?) {
        invokeCallback(1, code, message)
    }

    /**
     * Unsupported uses status -1; IHWebKitEngine sends this status for empty or unhandled URLs.
     */
    fun invokeUnSupportCallback(code: Int?, message: String?) {
        invokeCallback(-1, code, message)
    }

    fun invokeSuccessCallback() {
        invokeCallback(0, 0, "success")
    }

    /**
     * Same as the no-argument success call, but the map is placed under the "data" key.
     */
    fun invokeSuccessCallback(params: Map<*, *>?) {
        invokeCallback(params, 0, 0, "success")
    }

    fun invokeCallback(status: Int, code: Int?, message: String?) {
        invokeCallback(null, status, code, message)
    }

    fun invokeCallback(params: Map<*, *>?, status: Int, code: Int?, message: String?) {
        val result = generateCallJs(params, status, code, message)
        L.d(TAG, "jsBridge<-result:${result}")
        L.d(TAG, "<<--------------------------------------------------------------------------------------------------------------------")
        // onCompletion still runs when the result is "" (empty callback or url); it is skipped
        // only when iCompleteCallback is null.
        iCompleteCallback?.onCompletion(result)
    }


    /**
     * Returns "" unless both callback and url are non-empty; err carries the status value.
     */
    private fun generateCallJs(mapData: Map<*, *>?, err: Int, code: Int?, message: String?): String {
        return if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(
                url
            )
        ) {

            // Query values are read from the original URL so the reply carries the same action and
            // syn; keys that are absent are left out.
            val parse = Uri.parse(url)
            val action = parse.getQueryParameter("action")
            val syn = parse.getQueryParameter("syn")

            val result = HashMap<String, Any?>()
            if (action != null) {
                result["action"] = action
            }
            if (syn != null) {
                result["syn"] = syn
            }
            if (mapData != null) {
                result["data"] = mapData
            }
            result["err"] = err
            result["code"] = code
            result["message"] = message

            generateCallJs(Gson().toJson(result))
        } else {
            ""
        }
    }

    /**
     * Wraps the JSON as a call to the callback function, e.g. callback "cb" with args "{}" gives
     * "javascript:cb({})".
     */
    private fun generateCallJs(args: String): String {
        return if (!TextUtils.isEmpty(callback)) {
            "javascript:$callback(${args})"
        } else ""
    }
}
