/*
 * Wraps a code and a message in a FailMessage and passes it to the callback's onFailure.
 */
package com.zenritec.sdk.lib.account.utils

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback

object FailCallbackUtils {

    fun sendFailMessage(callback: ZenriTecCallback, code : Int, message: String) {
        callback.onFailure(FailMessage(code, message))
    }
}
