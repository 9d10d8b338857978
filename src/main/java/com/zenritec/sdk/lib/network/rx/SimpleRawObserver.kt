/*
 * Passes each emitted item to onSuccess untouched and converts stream errors to a
 * ZenriTecFailMessage through ZenriTecNetExceptionParser. onSubscribe ignores the Disposable, so
 * this observer keeps no cancellation handle.
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class SimpleRawObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFail(ZenriTecNetExceptionParser.parseException(e))
    }

    override fun onComplete() {}

    abstract fun onSuccess(data: T)
    abstract fun onFail(failMessage: ZenriTecFailMessage)
}
