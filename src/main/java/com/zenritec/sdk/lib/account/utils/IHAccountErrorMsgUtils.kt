/*
 * Reports account errors. Every overload logs the message and, when a callback is given, delivers
 * it as a FailMessage; the shorter overloads set the code to ErrorCode_PARAM_ERROR.
 */
package com.zenritec.sdk.lib.account.utils

import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.IFailInterface
import com.zenritec.sdk.lib.utils.L

object IHAccountErrorMsgUtils {

    fun showErrorMsg(str: String?, callback: IFailInterface?) {
        showErrorMsg(AccountErrorCode.ErrorCode_PARAM_ERROR, str, callback)
    }

    fun showErrorMsg(callback: IFailInterface?) {
        showErrorMsg(
            AccountErrorCode.ErrorCode_PARAM_ERROR,
            "请检查传入参数不正确或网络不可用",
            callback
        )
    }


    fun showErrorMsg(code: Int, msg: String?, callback: IFailInterface?) {
        // The message is logged even when callback is null.
        L.i("zenritec_account", msg)


        //传入参数不正确
        if (callback != null) {
            val message = FailMessage()
            message.message = msg
            message.code = code
            callback.onFailure(message)
        }

    }
}
