/*
 * Observer of a server answer that leaves onNext to the subclass and hands request errors on as the
 * network layer's fail message (onError(ZenriTecFailMessage)).
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class SimpleResponseObserver<T> : Observer<ZenriTecHttpResponse<T>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        onError(ZenriTecNetExceptionParser.parseException(e))
    }

    override fun onComplete() {}

    abstract fun onError(errorModel: ZenriTecFailMessage)
}
