/*
 * Runs preload requests one at a time through WebViewPool. preload adds a load marker to the URL
 * and either starts it or queues it. Each finish report, or a countdown timeout, starts the next
 * queued URL or parks the view on about:blank. Going to the background cancels the timer and
 * destroys the view, and returning reloads the interrupted URL or the next queued one.
 */
package com.zenritec.sdk.lib.webkit.preload

import android.net.Uri
import com.zenritec.sdk.lib.utils.IHTimerCountDownUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager
import com.zenritec.sdk.lib.utils.lifecycle.IAppLifecycleListener
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

object WebViewPreloadEngine : WebViewPool.IWebViewPreloadListener, IAppLifecycleListener {

    internal const val TAG = "WebViewPreloadEngine"

    private var mTimer: Timer? = null
    private val mPreloadList: MutableList<String> = mutableListOf()
    private var isPreloading = AtomicBoolean(false)
    private val mLock = Any()

    /**
     * Runs on first access to this object, so the pool has no listener until the engine is
     * touched.
     */
    init {
        WebViewPool.setPreloadListener(this@WebViewPreloadEngine)
        AppLifecycleManager.getInstance().addAppLifecycleListener(this@WebViewPreloadEngine)
    }

    private var mCurrentPreloadUrl: String = ""

    /**
     * 开始预渲染
     */
    @JvmStatic
    fun preload(url: String?) {
        var realUrl = url
        if (realUrl.isNullOrEmpty() || realUrl.trim().isEmpty()) {
            L.d(TAG, "preload url is empty")
            return
        }
        synchronized(mLock) {
            L.d(TAG, "before perform: $realUrl")
            realUrl = prePerform(realUrl!!)
            L.d(TAG, "after perform: $realUrl")
            L.d(TAG, "${isPreloading.get()}, $mPreloadList")
            if (isPreloading.get()) {
                // While a load is running, new URLs wait in arrival order and duplicates of queued
                // URLs are dropped; the running URL itself is not checked.
                if (!mPreloadList.contains(realUrl)) {
                    mPreloadList.add(realUrl!!)
                }
            } else {
                isPreloading.set(true)
                mCurrentPreloadUrl = realUrl!!
                // 开启计时器
                startCountDown(realUrl!!)
                WebViewPool.preload(realUrl!!)
            }
        }
    }

    override fun onPageFinish(url: String, time: Long) {
        mTimer?.cancel()
        L.d(TAG, "onPageFinished $url , time:$time")
        isPreloading.set(false)
        if (mPreloadList.size > 0) {
            val front = mPreloadList.removeAt(0)
            isPreloading.set(true)
            mCurrentPreloadUrl = front
            startCountDown(front)
            WebViewPool.preload(front)
        } else {
            mCurrentPreloadUrl = ""
            // The pool ignores about:blank in its finish handling, so no further onPageFinish
            // follows and the chain stops until the next preload.
            WebViewPool.preload("about:blank")
        }
    }

    private fun startCountDown(performUrl: String) {
        L.d(TAG, "start time count down")
        mTimer = IHTimerCountDownUtils.startCountDown(30) { _, finished -> // 超时后强制去下一条预渲染
            if (finished) {
                L.d(TAG, "time count down finish")
                // A timeout is reported as a finish with time 0, so a page that never reports
                // still frees the queue.
                onPageFinish(performUrl, 0)
            }
        }
    }

    /**
     * For example, p becomes p?_loadall_=1 and p?x=1 becomes p?x=1&_loadall_=1. The marked form is
     * what gets queued and matched later.
     */
    private fun prePerform(url: String): String {
        val uri = Uri.parse(url)
        val paramNames = uri.queryParameterNames
        return if (paramNames.isEmpty()) {
            "$url?_loadall_=1"
        } else {
            "$url&_loadall_=1"
        }
    }

    override fun onBackground() {
        mTimer?.cancel()
        WebViewPool.onPause()
        L.d(TAG, "onPause")
    }

    override fun onForeground() {
        WebViewPool.onResume()
        L.d(TAG, "onResume")
        // A URL interrupted by going to the background is loaded again from the start with a new
        // countdown.
        if (mCurrentPreloadUrl.isNotEmpty()) {
            isPreloading.set(true)
            startCountDown(mCurrentPreloadUrl)
            WebViewPool.preload(mCurrentPreloadUrl)
        } else {
            if (mPreloadList.size > 0) {
                val front = mPreloadList.removeAt(0)
                isPreloading.set(true)
                mCurrentPreloadUrl = front
                startCountDown(front)
                WebViewPool.preload(front)
            }
        }
    }

    @JvmStatic
    fun clearCache() {
        WebViewPool.clearCache()
    }
}
