/*
 * Generic result callback: onSuccess gets typed data, onFailure a FailMessage.
 */
package com.zenritec.sdk.lib.pay.callback

import com.zenritec.sdk.lib.model.FailMessage

interface ZenriTecPayRepoCallBack<T> {

    fun onSuccess(data: T?)

    fun onFailure(failMessage: FailMessage)
}
