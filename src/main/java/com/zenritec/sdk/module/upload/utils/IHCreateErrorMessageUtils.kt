/*
 * Turns an error code and message into a FailMessage, which is either passed to an optional
 * IFailInterface callback or wrapped in a returned SdkResult. The callback paths do nothing when
 * the callback is null.
 */
package com.zenritec.sdk.module.upload.utils

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.IFailInterface
import com.zenritec.sdk.lib.thirdapi.model.SdkResult
import com.zenritec.sdk.lib.utils.L

object IHCreateErrorMessageUtils {
    /**
     * When callback is null the failure is dropped; otherwise onFailure is called exactly once.
     */
    fun showErrorMessage(code: Int, message: String?, callback: IFailInterface?) {
        if (callback != null) {
            val failMessage = FailMessage().apply {
                setMessage(message)
                setCode(code)
            }
            callback.onFailure(failMessage)
        }
    }

    /**
     * Uses a fixed message and passes it to the two-argument overload with code 102.
     */
    fun showErrorMessage(): SdkResult {
        val msg = "请检查传入参数不正确或网络不可用"
        L.i("zenritec_account", msg)
        return showErrorMessage(102, msg)
    }

    fun showErrorMessage(code: Int, msg: String?): SdkResult {
        // Logs the fixed text whatever msg holds.
        L.i("zenritec_account", "请检查传入参数不正确或网络不可用")
        val sdkResult = SdkResult()
        val failMessage = FailMessage().apply {
            setMessage(msg)
            setCode(code)
        }
        sdkResult.setFailMessage(failMessage)
        return sdkResult
    }

    /**
     * Reports code -100 with a fixed message, and does nothing when callback is null.
     */
    fun dataEmptyCallBack(callback: IFailInterface?) {
        if (callback != null) {
            callback.onFailure(FailMessage().apply {
                setCode(-100)
                setMessage("返回信息为null")
            })
        }
    }
}
