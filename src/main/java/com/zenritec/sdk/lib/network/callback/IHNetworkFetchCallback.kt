/*
 * Result of IHPublicNetApi.fetchAPIWithURL: the response text, or the failure as a FailMessage.
 */
package com.zenritec.sdk.lib.network.callback

import com.zenritec.sdk.lib.model.FailMessage

interface IHNetworkFetchCallback {
    fun onSuccess(data: String?)

    fun onFailure(message: FailMessage)
}
