/*
 * Posts the signed parameters as one JSON body through the shared "sdk_net_app_client_default"
 * client and puts the signature in a "sign" header. Results come back through the base
 * okhttpCallback.
 */
package com.zenritec.sdk.lib.network.core.app.request

import com.google.gson.Gson
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.utils.IHSeqUtils
import com.zenritec.sdk.lib.utils.L
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

internal class IHJsonRequest(
    val headers: MutableMap<String, String>? = null,
    val url: String?,
    val signParams: Map<String, *>? = null,
    val callback: ZenriTecResponseCallback<String>?,
    verifySeq: Boolean
) : IHBaseAppRequest(callback, verifySeq) {

    override fun execute() {
        // These checks call onFail directly on the calling thread, not on the main thread, and
        // leave the failure code at its ZenriTecFailMessage default.
        if (url.isNullOrEmpty()) {
            callback?.onFail(ZenriTecFailMessage().apply {
                message = "url is Empty!"
            })
            return
        }

        if (signParams.isNullOrEmpty()) {
            callback?.onFail(ZenriTecFailMessage().apply {
                message = "signParams is Empty!"
            })
            return
        }

        // Copying the map keeps the added _seq out of the caller's map.
        val map = signParams.toMutableMap()

        // _seq is added before serializing, so the signature covers it and the response can be
        // checked against it.
        if (verifySeq) {
            map["_seq"] = IHSeqUtils.generateSeq()
        }

        val request = Request.Builder().apply {
            url(url)
            val gson = Gson()
            val json = gson.toJson(map)
            post(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json))

            // The signature is computed over the exact JSON string sent in the body, so the two
            // must come from the same serialization.
            val sign = HttpSignTools.buildAppParamSign(json)
            L.d("IHJsonRequest", "json:$json, sign:$sign")
            addHeader("sign", sign)

        }

        // Caller headers are added after "sign"; addHeader appends, so a caller "sign" header
        // becomes a second value.
        headers?.forEach { (t, u) ->
            request.addHeader(t, u)
        }

        ZenriTecNetClient.getInstance("sdk_net_app_client_default")
            .httpClient?.newCall(request.build())?.enqueue(okhttpCallback)
    }
}
