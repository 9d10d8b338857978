/*
 * Routes both server-reported failures and stream errors into one onFail, so subscribers handle a
 * single failure path.
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class IHSimpleObserver<T> : Observer<ZenriTecHttpResponse<T>> {

    /**
     * The Disposable is ignored, so subscribers of this type keep no handle to cancel.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: ZenriTecHttpResponse<T>) {
        if (response.isSuccess) { // 服务端请求成功
            onSuccess(response.result as T)
        } else {
            val failMessage = ZenriTecFailMessage(response.code, response.message)
            failMessage.result = response.result // 失败时也带上服务端返回的result
            onFail(failMessage)
        }
    }

    override fun onError(e: Throwable) {
        // Throwables are converted by ZenriTecNetExceptionParser, so onFail receives a message
        // even when no response envelope arrived.
        val parseException = ZenriTecNetExceptionParser.parseException(e)
        onFail(parseException)
    }

    override fun onComplete() {}

    abstract fun onSuccess(data: T)
    abstract fun onFail(failMessage: ZenriTecFailMessage)
}
