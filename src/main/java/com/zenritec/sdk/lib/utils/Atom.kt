/*
 * Runs a one-time initialization per string key and passes its outcome to every caller. The first
 * sync call for a key marks it initializing and runs initializingAction with a success and a
 * failure callback. Calls arriving before either callback fires are queued as Worker entries.
 * Success moves the key into mInitialized, so later calls get their success callback at once;
 * failure only clears the initializing mark, so the next call retries. The shorter overloads pass
 * null for the callbacks they omit.
 */
package com.zenritec.sdk.lib.utils

import kotlin.jvm.JvmStatic

/**
 * 按 key 同步初始化：同一 key 只初始化一次，初始化期间的调用会等待初始化结果
 */
class Atom {
    companion object {
        @JvmStatic
        fun sync(key: String, initializingAction: (initializedSuccessAction: () -> Unit, initializedFailAction: (errorCode: Int, errorMsg: String) -> Unit) -> Unit) {
            sync(key, initializingAction, null, null)
        }

        @JvmStatic
        fun sync(key: String,
                 initializingAction: (initializedSuccessAction: () -> Unit, initializedFailAction: (errorCode: Int, errorMsg: String) -> Unit) -> Unit,
                 initializedSuccessAction: (() -> Unit)?) {
            sync(key, initializingAction, initializedSuccessAction, null)
        }

        @JvmStatic
        fun sync(key: String,
                 initializingAction: (initializedSuccessAction: () -> Unit, initializedFailAction: (errorCode: Int, errorMsg: String) -> Unit) -> Unit,
                 initializedSuccessAction: (() -> Unit)?,
                 initializedFailAction: ((errorCode: Int, errorMsg: String) -> Unit)?) {
            synchronized(mWaitWorker) {
                when {
                    mInitialized.contains(key) -> initializedSuccessAction?.invoke()

                    mInitializing.contains(key) -> {
                        val value = mWaitWorker[key] ?: mutableListOf()
                        value.add(Worker(key, initializedSuccessAction, initializedFailAction))
                        mWaitWorker[key] = value
                    }

                    mInitialized.contains(key) -> initializedSuccessAction?.invoke()

                    else -> {
                        // Marked before initializingAction runs, so callers arriving meanwhile
                        // take the queue branch; if neither callback is ever invoked, the key
                        // stays initializing and queued waiters are never called.
                        mInitializing.add(key)
                        initializingAction(
                            { //初始化成功
                                synchronized(mWaitWorker) {
                                    // The key is recorded as initialized before any callback runs, so
                                    // a callback that calls sync again for this key gets an immediate
                                    // success instead of starting a new initialization.
                                    mInitialized.add(key)
                                    mInitializing.remove(key)
                                    initializedSuccessAction?.invoke()
                                    // remove both returns and clears the queue, so each waiter is
                                    // notified once and a later retry starts with an empty queue.
                                    val waitAction = mWaitWorker.remove(key)
                                    waitAction?.forEach {
                                        it.initializedSuccessAction?.invoke()
                                    }
                                }
                            },
                            { errorCode, errorMsg ->
                                //初始化失败
                                synchronized(mWaitWorker) {
                                    mInitializing.remove(key)
                                    initializedFailAction?.invoke(errorCode, errorMsg)
                                    val waitAction = mWaitWorker.remove(key)
                                    waitAction?.forEach {
                                        it.initializedFailAction?.invoke(errorCode, errorMsg)
                                    }
                                }
                            })
                    }
                }
            }
        }

        private val mInitialized = mutableListOf<String>()
        private val mInitializing = mutableListOf<String>()
        private val mWaitWorker = mutableMapOf<String, MutableList<Worker>>()

        data class Worker(val key: String, val initializedSuccessAction: (() -> Unit)? = null,
                          val initializedFailAction: ((errorCode: Int, errorMsg: String) -> Unit)? = null)
    }
}
