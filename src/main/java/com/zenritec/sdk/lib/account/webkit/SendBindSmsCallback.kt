/*
 * Forwards the outcome of a bind-SMS send request to the JS callback: success with no payload, or
 * status 1 with the failure's code and message.
 */
package com.zenritec.sdk.lib.account.webkit

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler

class SendBindSmsCallback(private val callback: IHWebKitCallbackHandler) : ZenriTecCallback {
    override fun onFailure(failMessage: FailMessage?) {
        // A null failMessage sends nothing, so the JS caller gets no reply.
        failMessage?.let {
            callback.invokeCallback(1, failMessage.code, failMessage.message)
        }
    }

    override fun onSuccess(result: ResultMessage?) {
        callback.invokeSuccessCallback()
    }
}
