/*
 * Sends signed and unsigned parameters either as a POST form or encoded into the URL for other
 * methods, through the shared "sdk_net_app_client_default" client. Signed values are turned into
 * strings and sorted by key, and may get a _seq entry before signing. Unlike the JSON request,
 * empty signParams are accepted. Results come back through the base okhttpCallback.
 */
package com.zenritec.sdk.lib.network.core.app.request

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.api.IHHttpRequestMethod
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.utils.IHSeqUtils
import com.zenritec.sdk.lib.utils.L
import okhttp3.FormBody
import okhttp3.Request
import java.util.TreeMap

internal class IHTextRequest(
    val method: IHHttpRequestMethod,
    val headers: MutableMap<String, String>? = null,
    val url: String?,
    val signParams: Map<String, *>? = null,
    private val unSignParams: MutableMap<String, String>? = null,
    val callback: ZenriTecResponseCallback<String>?,
    verifySeq: Boolean
) : IHBaseAppRequest(callback, verifySeq) {

    override fun execute() {
        // Fails on the calling thread, before any parameter work.
        if (url.isNullOrEmpty()) {
            callback?.onFail(ZenriTecFailMessage().apply {
                message = "url is Empty!"
            })
            return
        }

        // sorted by key
        val signParamMap = TreeMap<String, String>()
        // Values are turned into strings with toString, so an Int 5 becomes "5". The TreeMap keeps
        // the keys in ascending order: {b=2, a=1} iterates as a, then b.
        signParams?.forEach { (key, value) ->
            signParamMap[key] = value.toString()
        }

        if (verifySeq) {
            // Putting _seq into the signed map makes the signature cover it.
            signParamMap["_seq"] = IHSeqUtils.generateSeq()
        }

        // Unsigned parameters are also sorted by key but never reach the signature.
        val unSignParamMap = TreeMap<String, String>()
        unSignParams?.forEach { (key, value) ->
            unSignParamMap[key] = value
        }

        L.d(
            "IHTextRequest",
            "sendHttpRequest:method(${method.name}),url($url),signParams($signParams),unSignParams($unSignParams)"
        )

        if (method == IHHttpRequestMethod.POST) {
            ZenriTecNetClient.getInstance("sdk_net_app_client_default").httpClient?.let {

                val request = Request.Builder()
                request.url(url)

                headers?.forEach { (key, value) ->
                    request.addHeader(key, value)
                }

                val requestBody = FormBody.Builder().apply {
                    signParamMap.forEach { (key, value) ->
                        add(key, value)
                    }
                    // "sign" is only added when there is at least one signed field, counting _seq;
                    // it is computed from the sorted map.
                    if (signParamMap.isNotEmpty()) {
                        val sign = HttpSignTools.getSign(true, signParamMap, null)
                        add("sign", sign)
                    }

                    // Unsigned fields follow "sign" in the form, so they stay outside the
                    // signature.
                    unSignParamMap.forEach { (key, value) ->
                        add(key, value)
                    }

                }.build()

                request.post(requestBody)

                it.newCall(request.build())
            }?.enqueue(okhttpCallback)
        } else {
            // Non-POST methods send no body: generateUrl receives both sorted maps and places the
            // parameters in the URL.
            ZenriTecNetClient.getInstance("sdk_net_app_client_default").httpClient?.let {
                val request = Request.Builder()
                    .url(ZenriTecNetClient.generateUrl(url, signParamMap, unSignParamMap, true))

                headers?.forEach { (key, value) ->
                    request.addHeader(key, value)
                }

                it.newCall(request.build())
            }?.enqueue(okhttpCallback)
        }
    }
}
