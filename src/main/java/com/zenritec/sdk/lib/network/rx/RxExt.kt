/*
 * Extension functions that run Rx observables through scheduler transformers and deliver results
 * to callbacks. Functions taking ZenriTecHttpResponse streams unwrap the envelope through
 * IHSimpleObserver or IHResponseConsumer, splitting server success from failure. The
 * executeWithRawData family passes each item through unchanged and only maps errors. Variants
 * returning a Disposable let the caller cancel; the others offer no handle.
 */
package com.zenritec.sdk.lib.network.rx

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.scheduler.ComputationMainScheduler
import com.zenritec.sdk.lib.network.rx.scheduler.IoMainScheduler
import com.zenritec.sdk.lib.network.rx.scheduler.NewThreadMainScheduler
import com.zenritec.sdk.lib.network.rx.scheduler.TrampolineMainScheduler
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Each call composes with a fresh transformer instance; the four helpers differ only in which
 * transformer class they apply.
 */
fun <R> Observable<R>.ioToMain(): Observable<R> {
    return this.compose(IoMainScheduler())
}
fun <R> Observable<R>.newThreadToMain(): Observable<R> {
    return this.compose(NewThreadMainScheduler())
}
fun <R> Observable<R>.computeToMain(): Observable<R> {
    return this.compose(ComputationMainScheduler())
}
fun <R> Observable<R>.trampolineToMain(): Observable<R> {
    return this.compose(TrampolineMainScheduler())
}


/**
 * The caller owns the observer, so its onSubscribe decides whether the Disposable is kept.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.execute(observer: IHSimpleObserver<T>) {
    this.ioToMain().subscribe(observer)
}

/**
 * Without errorAction every failure is dropped silently; only the code and message reach it, not
 * the failure's result.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.execute(
        responseAction: (T) -> Unit,
        errorAction: ((failCode: Int, failMsg: String?) -> Unit)? = null) {
    this.ioToMain().subscribe(object : IHSimpleObserver<T>() {
        override fun onSuccess(data: T) {
            responseAction(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            errorAction?.invoke(failMessage.code, failMessage.message)
        }

    })
}


fun <T> Observable<ZenriTecHttpResponse<T>>.execute(callback: ZenriTecResponseCallback<T>? = null) {
    this.ioToMain().subscribe(object : IHSimpleObserver<T>() {
        override fun onSuccess(data: T) {
            callback?.onSuccess(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            callback?.onFail(failMessage)
        }

    })
}


/**
 * Success arrives as (0, null, data), and failure as (code, message, null), for example (252,
 * message, null) for an invalid-token reply.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.execute(
        callback: ((errorCode: Int, failMsg: String?, data: T?) -> Unit)) {
    this.ioToMain().subscribe(object : IHSimpleObserver<T>() {
        override fun onSuccess(data: T) {
            callback.invoke(0, null, data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            callback.invoke(failMessage.code, failMessage.message, null)
        }

    })
}

/**
 * No transformer is applied, so callbacks run on whatever thread the source emits on, and any
 * subscribeOn set upstream stays in effect.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.executeInCurrentThread(callback: ZenriTecResponseCallback<T>? = null) {
    this.subscribe(object : IHSimpleObserver<T>() {
        override fun onSuccess(data: T) {
            callback?.onSuccess(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            callback?.onFail(failMessage)
        }

    })
}

/**
 * 同步执行请求 会阻塞当前线程
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.synExecute(): ZenriTecHttpResponse<T> {
    // Blocks until the first item; blockingFirst rethrows a stream error and throws
    // NoSuchElementException if the stream completes empty.
    return this.subscribeOn(Schedulers.io()).blockingFirst()
}

/**
 * Failure replies and stream errors both go to callback.onFail, but a failure reply's result is
 * not attached here.
 */
fun <T> Observable<ZenriTecHttpResponse<T>>.executeWithDispose(callback: ZenriTecResponseCallback<T>? = null): Disposable {
    return this.ioToMain().subscribe(object : IHResponseConsumer<T>() {
        override fun onSuccess(data: T) {
            callback?.onSuccess(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            callback?.onFail(failMessage)
        }
    },
            object : IHErrorConsumer() {
                override fun onError(failMessage: ZenriTecFailMessage) {
                    callback?.onFail(failMessage)
                }

            })
}

/**
 * Every emitted item goes to onSuccess as it is, with no isSuccess check.
 */
fun <T> Observable<T>.executeWithRawData(callback: ZenriTecResponseCallback<T>? = null) {
    this.ioToMain().subscribe(object : SimpleRawObserver<T>() {
        override fun onSuccess(data: T) {
            callback?.onSuccess(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            callback?.onFail(failMessage)
        }
    })
}

fun <T> Observable<T>.executeWithRawData(
        successConsumer: ((data: T) -> Unit),
        errorConsumer: ((failMessage: ZenriTecFailMessage) -> Unit)) {
    this.ioToMain().subscribe(object : SimpleRawObserver<T>() {
        override fun onSuccess(data: T) {
            successConsumer(data)
        }

        override fun onFail(failMessage: ZenriTecFailMessage) {
            errorConsumer(failMessage)
        }
    })
}


/**
 * The success lambda and IHErrorConsumer form a Consumer pair, so disposing the returned handle
 * stops both callbacks.
 */
fun <T> Observable<T>.executeWithRawDataDispose(callback: ZenriTecResponseCallback<T>? = null): Disposable {
    return this.ioToMain().subscribe({
        callback?.onSuccess(it)
    },

            object : IHErrorConsumer() {
                override fun onError(failMessage: ZenriTecFailMessage) {
                    callback?.onFail(failMessage)
                }
            })
}
