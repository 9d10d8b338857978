/*
 * Transformers that run an Observable on a background scheduler (IO pool, a new thread, the computation
 * pool, or the current thread queued) and deliver its results on the Android main thread.
 */
package com.zenritec.sdk.lib.network.rx.scheduler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseMainScheduler<T>(private val scheduler: Scheduler) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
    }
}

class IoMainScheduler<T> : BaseMainScheduler<T>(Schedulers.io())

class NewThreadMainScheduler<T> : BaseMainScheduler<T>(Schedulers.newThread())

class ComputationMainScheduler<T> : BaseMainScheduler<T>(Schedulers.computation())

class TrampolineMainScheduler<T> : BaseMainScheduler<T>(Schedulers.trampoline())
