/*
 * Routes work to the Android main thread, a shared single-thread executor, per-name single-thread
 * executors, a cached thread pool, or per-name HandlerThread loopers. Each executor or handler is
 * created lazily on first request and kept in companion fields, and none is shut down here.
 * Main-thread posts can be stored under a key so that remove(key) can cancel them later.
 * Cancelling only affects the main Handler's queue, never work already handed to an executor.
 * Worker loopers stay registered by name until releaseWorkerLooper quits and forgets them, and the
 * next getWorkerLooper for that name then starts a fresh thread.
 */
package com.zenritec.sdk.lib.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IHThreadUtils private constructor() {

    companion object{
        /**
         * Holds the last runnable posted under each key; posting again with the same key replaces
         * the entry, so remove(key) reaches only the latest one.
         */
        private val mRunnableMap = HashMap<String,Runnable>()
        @Volatile
        private var mHandler: Handler? = null

        @Volatile
        private var mSingleExecutor: ExecutorService? = null
        /**
         * One executor per name, so tasks given the same name run one at a time in submission
         * order, while different names run in parallel.
         */
        private val mSingleExecutors: MutableMap<String, ExecutorService> = LinkedHashMap()
        private val mWorkerThreads: MutableMap<String, HandlerThread> = LinkedHashMap()

        /**
         * Synchronized so that concurrent first calls still create and share a single main-looper
         * Handler.
         */
        @Synchronized
        fun getMainHandler(): Handler {
            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            return mHandler!!
        }

        @Synchronized
        private fun getSingleExecutorService(): ExecutorService? {
            if (mSingleExecutor == null) {
                mSingleExecutor = Executors.newSingleThreadExecutor()
            }
            return mSingleExecutor
        }

        @Synchronized
        private fun getSingleExecutorService(name: String): ExecutorService {
            var executor: ExecutorService
            if (mSingleExecutors.containsKey(name)) {
                executor = mSingleExecutors[name]!!
            } else {
                executor = Executors.newSingleThreadExecutor()
                mSingleExecutors[name] = executor
            }
            return executor
        }

        @Volatile
        private var mCacheExecutors: ExecutorService? = null

        @Synchronized
        private fun getCacheExecutorService(): ExecutorService? {
            if (mCacheExecutors == null) {
                mCacheExecutors = Executors.newCachedThreadPool()
            }
            return mCacheExecutors
        }

        @JvmStatic
        fun executeInMainThread(runnable: Runnable) {
            getMainHandler().post(runnable)
        }

        @JvmStatic
        fun executeInMainThread(lambdaAction:() -> Unit) {
            getMainHandler().post {
                lambdaAction()
            }
        }

        @JvmStatic
        fun executeInMainThreadWithDelay(runnable: Runnable,delayMillis:Long){
            getMainHandler().postDelayed(runnable,delayMillis)
        }

        @JvmStatic
        fun executeInMainThread(key:String,runnable: Runnable){
            // The entry is not cleared when the runnable runs; it stays until remove(key) or a
            // later post under the same key.
            synchronized(mRunnableMap) { mRunnableMap.put(key,runnable) }
            executeInMainThread(runnable)
        }

        @JvmStatic
        fun executeInMainThreadWithDelay(key: String,runnable: Runnable,delayMillis:Long){
            synchronized(mRunnableMap) { mRunnableMap.put(key,runnable) }
            executeInMainThreadWithDelay(runnable,delayMillis)
        }

        @JvmStatic
        fun executeInSingletonThread(runnable: Runnable){
            getSingleExecutorService()?.execute(runnable)
        }

        @JvmStatic
        fun executeInSingletonThread(runnable: () -> Unit){
            getSingleExecutorService()?.execute{
                runnable()
            }
        }

        @JvmStatic
        fun executeInSingletonThreadWithName(name: String,runnable: Runnable){
            getSingleExecutorService(name)?.execute(runnable)
        }

        @JvmStatic
        fun executeInSingletonThreadWithName(name: String,runnable: () -> Unit){
            getSingleExecutorService(name)?.execute{
                runnable()
            }
        }

        @JvmStatic
        fun executeInNewThread(runnable: Runnable){
            getCacheExecutorService()?.execute(runnable)
        }

        @JvmStatic
        fun executeInNewThread(runnable: () -> Unit){
            getCacheExecutorService()?.execute{
                runnable()
            }
        }

        @JvmStatic
        fun remove(runnable: Runnable){
            // Only drops posts still pending on the main Handler; a runnable that already ran or
            // is running is unaffected.
            getMainHandler().removeCallbacks(runnable)
        }

        @JvmStatic
        fun remove(key:String?){
            // The entry is taken out before cancelling, so each stored key cancels at most once,
            // and an unknown or null key does nothing.
            synchronized(mRunnableMap) { mRunnableMap.remove(key) }?.let {
                remove(it)
            }

        }
        @JvmStatic
        fun getWorkerLooper(name: String): Looper {
            // A thread that has ended, for example after its looper quit, is replaced by a new
            // HandlerThread under the same name.
            val worker = synchronized(mWorkerThreads) {
                if (mWorkerThreads[name] == null || !mWorkerThreads[name]!!.isAlive) {
                    val thread = HandlerThread(name)
                    thread.start()
                    mWorkerThreads[name] = thread
                }
                mWorkerThreads[name]!!
            }
            // HandlerThread.getLooper blocks until the just-started thread has prepared its
            // looper, so the caller never receives a looper that is not ready.
            return worker.looper
        }

        @JvmStatic
        fun releaseWorkerLooper(name: String) {
            // quitSafely exists from API 18 and lets messages already due run before stopping;
            // quit discards everything still queued.
            val thread = synchronized(mWorkerThreads) { mWorkerThreads.remove(name) }
            if (Build.VERSION.SDK_INT >= 18) {
                thread?.quitSafely()
            } else {
                thread?.quit()
            }
        }

    }

}
