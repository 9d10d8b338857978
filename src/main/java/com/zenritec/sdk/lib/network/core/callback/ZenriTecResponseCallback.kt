/*
 * Delivers a request's outcome as parsed data or an ZenriTecFailMessage.
 */
package com.zenritec.sdk.lib.network.core.callback

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage

interface ZenriTecResponseCallback<T> {
    fun onSuccess(data: T?)
    fun onFail(failMessage: ZenriTecFailMessage)
}
