/*
 * Generates and checks the _seq value that pairs a request with its response. generateSeq creates
 * the value. verifyResponseSeq reads it back from the sent OkHttp request and from the response's
 * result object, then compares the two.
 */
package com.zenritec.sdk.lib.network.utils

import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.RequestBody
import okio.Buffer

object IHSeqUtils {
    /**
     * 序列号生成原则
     * 时间戳加四个随机数
     */
    fun generateSeq(): String {
        // Joins the millisecond time and a four-digit random number, e.g. time 1234 and random
        // 5678 give 12345678; two calls in the same millisecond can repeat a value.
        val random = (1000..9999).random()
        return "${System.currentTimeMillis()}$random"
    }

    /**
     * 验证序列号是否一致
     */
    fun verifyResponseSeq(call: Call, responseString: String): Boolean {
        // 如果状态码不是成功的  这里默认认为通过
        if(IHDataConvertUtils.jsonToMap(responseString)["code"] != 0){
            return true
        }
        // The two values are compared as nullable strings, so a null on one side matches only a
        // null on the other.
        return getRequestSeq(call) == getResponseSeq(responseString)
    }

    /**
     * 获取请求序列号
     */
    private fun getRequestSeq(call: Call):String?{
        // A GET carries _seq in its query string. A FormBody yields the still-encoded value. Any
        // other body is written into a Buffer and parsed as JSON.
        return if (call.request().method == "GET") {
            call.request().url.queryParameter("_seq")
        } else {
            val requestBody: RequestBody? = call.request().body
            if (requestBody is FormBody) {
                val size = requestBody.size
                for (index in 0 until size) {
                    if (requestBody.encodedName(index) == "_seq") {
                        return requestBody.encodedValue(index)
                    }
                }
                null
            } else if(requestBody != null) {
                val requestBuffer = Buffer()
                requestBody.writeTo(requestBuffer)
                val uft8String = requestBuffer.readUtf8()
                val bodyMap = IHDataConvertUtils.jsonToMap(uft8String)
                // String templating turns a missing _seq key into the text null rather than a null
                // reference.
                bodyMap?.let {
                    "${bodyMap["_seq"]}"
                }
            }else{
                null
            }
        }
    }

    /**
     * 获取响应结果中的序列号
     */
    private fun getResponseSeq(response: String):String?{
        val responseMap = IHDataConvertUtils.jsonToMap(response)
        responseMap?.let {
            // The result field is turned back into text and parsed again, so _seq is found only
            // when result is itself a JSON object. A missing key becomes the text null.
            val result = "${responseMap["result"]}"
            val resultMap = IHDataConvertUtils.jsonToMap(result)
            resultMap?.let {
                return "${resultMap["_seq"]}"
            }
        }
        return null
    }

}
