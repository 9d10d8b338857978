/*
 * Base for the app requests: each subclass builds and enqueues an OkHttp call in execute, passing
 * okhttpCallback. That shared callback turns the OkHttp result into onSuccess or onFail on the
 * given ZenriTecResponseCallback, always on the main thread. When verifySeq is set, a successful
 * body must also pass the seq check against the original call.
 */
package com.zenritec.sdk.lib.network.core.app.request

import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import com.zenritec.sdk.lib.network.utils.IHSeqUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal abstract class IHBaseAppRequest(
    callback: ZenriTecResponseCallback<String>?,
    val verifySeq: Boolean
) {

    /**
     * Built once per request object and captures the constructor's callback, so a subclass can
     * hand it straight to enqueue.
     */
    val okhttpCallback: Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            IHThreadUtils.executeInMainThread {
                callback?.onFail(
                    ZenriTecNetExceptionParser.parseException(
                        e
                    )
                )
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is read on the OkHttp thread before switching threads; string() consumes
            // the body, so it is read only here.
            val responseStr = try {
                response.body?.string()
            } catch (e: IOException) {
                onFailure(call, e)
                return
            }
            IHThreadUtils.executeInMainThread {
                if (response.isSuccessful) {
                    if (verifySeq) {
                        if (responseStr != null) {
                            // A seq mismatch reports NETERROR_SEQ_VERIFY_ERROR with the message
                            // ZenriTecHttpErrorCode gives for it.
                            if (IHSeqUtils.verifyResponseSeq(call, responseStr)) {
                                callback?.onSuccess(responseStr)
                            } else {
                                // the response seq does not match the request
                                callback?.onFail(
                                    ZenriTecFailMessage(
                                        ZenriTecHttpErrorCode.NETERROR_SEQ_VERIFY_ERROR,
                                        ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.NETERROR_SEQ_VERIFY_ERROR)
                                    )
                                )
                            }
                        }
                    } else {
                        // Without verification the body goes through as is, even when it is null.
                        callback?.onSuccess(responseStr)
                    }
                } else {
                    // Any non-2xx status reports the HTTP status as the code, with "unknown error"
                    // when OkHttp's message is empty.
                    callback?.onFail(with(ZenriTecFailMessage()) {
                        code = response.code
                        message =
                            if (response.message.isNullOrEmpty()) "unknown error" else response.message
                        this
                    })
                }
            }
        }
    }

    abstract fun execute()
}
