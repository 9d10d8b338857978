/*
 * Splits a ZenriTecHttpResponse into onSuccess with its result, cast unchecked to T, or onFail
 * with code and message. Unlike IHSimpleObserver, the failure carries no result.
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.functions.Consumer

abstract class IHResponseConsumer<T> : Consumer<ZenriTecHttpResponse<T>> {
    override fun accept(response: ZenriTecHttpResponse<T>) {
        if (response.isSuccess)
            onSuccess(response.result as T)
        else {
            val failMessage = ZenriTecFailMessage(response.code, response.message)
            onFail(failMessage)
        }
    }

    abstract fun onSuccess(data: T)

    abstract fun onFail(failMessage: ZenriTecFailMessage)
}
