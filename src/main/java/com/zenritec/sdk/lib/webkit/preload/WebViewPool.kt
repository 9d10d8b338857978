/*
 * Keeps one hidden WebView that loads URLs ahead of time and reports when each one counts as
 * rendered. preload creates the view on first use and loads the URL. The WebViewClient times the
 * load from onPageStarted, and when the load completes it asks the page through preloadHandler
 * whether the page will signal readiness itself. If the page answers 1, its URL waits in
 * mPreloadUrlForJS until JSBridge.openURL receives the finish action; otherwise the listener is
 * told at once. startTime, mPreloadUrlForJS and mPreloadListener are shared between the client
 * callbacks and the bridge.
 */
package com.zenritec.sdk.lib.webkit.preload

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.UtilsModule
import kotlin.jvm.JvmStatic

object WebViewPool {

    private const val JS_PRE_HANDLER = "javascript:preloadHandler()"
    private const val JS_FINISH_ACTION = "preload_finished"
    private const val JS_INTERCEPTOR = "1"

    private var mPreloadWebView: WebView? = null
    private var mPreloadListener: IWebViewPreloadListener? = null
    /**
     * URLs whose pages took over finish reporting. An entry is added when preloadHandler answers 1
     * and removed once the bridge reports that exact URL, so a URL that never reports stays here.
     */
    internal val mPreloadUrlForJS: MutableList<String> = mutableListOf()

    fun setPreloadListener(preloadListener: IWebViewPreloadListener? = null) {
        this.mPreloadListener = preloadListener
    }

    fun onResume() {
        mPreloadWebView?.onResume()
    }

    fun onPause() {
        mPreloadWebView?.onPause()
        // Destroys the view and clears the reference, so the next preload call builds a new one;
        // onResume after this finds nothing to resume.
        mPreloadWebView?.run {
            this.removeAllViews()
            this.destroy()
            mPreloadWebView = null
        }
    }

    fun getUrl(): String? {
        return mPreloadWebView?.url
    }

    /**
     * 开始preload的流程
     */
    @JvmStatic
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun preload(realUrl: String) {
        // 预渲染
        if (mPreloadWebView == null) {
            // Creation leaves the field null when not in the main process or when construction
            // throws, and the ?. call below then loads nothing.
            createPreWebView(UtilsModule.getApp())
        }
        L.d(WebViewPreloadEngine.TAG, "start preload:$realUrl")
        mPreloadWebView?.loadUrl(realUrl)
    }

    private var startTime = 0L

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun createPreWebView(context: Context) {
        if (!IHAppUtils.isMainProcess(context)) {
            return
        }
        try {
            mPreloadWebView = WebView(MutableContextWrapper(context)).apply {
                // 初始化配置
                initSetting(context, this)
                // JS Bridge
                addJavascriptInterface(JSBridge(), "zenritec")
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        // Skips empty URLs and about:blank, so the blank page loaded between
                        // preloads does not reset the start time.
                        if (!TextUtils.isEmpty(url) && "about:blank" != url) {
                            startTime = System.currentTimeMillis()
                        }
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        if (!TextUtils.isEmpty(url) && "about:blank" != url) {
                            // 页面加载完成回调
                            if (view.progress == 100) {
                                val time = System.currentTimeMillis() - startTime
                                // evaluateJavascript exists only from API 19, so on older versions
                                // this path never calls the listener.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    L.d(
                                        WebViewPreloadEngine.TAG, JS_PRE_HANDLER)
                                    view.evaluateJavascript(JS_PRE_HANDLER
                                    ) {
                                        // The callback receives the script's result in JSON form,
                                        // so a numeric 1 returned by preloadHandler matches here.
                                        // Any other result, including null when the function is
                                        // missing, reports completion directly.
                                        if (JS_INTERCEPTOR == it) {
                                            L.d(
                                                WebViewPreloadEngine.TAG, "js start preload:$url")
                                            synchronized(mPreloadUrlForJS) { mPreloadUrlForJS.add(url) }
                                        } else {
                                            // 没有js预渲染，则按默认onPageFinish逻辑处理
                                            mPreloadListener?.onPageFinish(url, time)
                                        }
                                    }
                                }
                            }
                        } else {
                            L.d(WebViewPreloadEngine.TAG, "onPageFinished:$url")
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {

        }
    }

    /**
     * Exposed to page scripts as zenritec. Its methods run off the main thread, which is why the
     * listener call is posted back through IHThreadUtils.
     */
    class JSBridge {

        @JavascriptInterface
        fun openURL(url: String, open_external: Int, callback: String?) {
            val uri = Uri.parse(url)
            val action = uri.getQueryParameter("action")
            if (JS_FINISH_ACTION == action) {
                val targetUrl = uri.getQueryParameter("url")
                L.d(
                    WebViewPreloadEngine.TAG, "js finish preload:$targetUrl")
                targetUrl?.run {
                    // Only URLs that answered 1 in onPageFinished are reported, and each is
                    // reported once, since it is removed here. The target must match the loaded
                    // URL string exactly.
                    synchronized(mPreloadUrlForJS) {
                        if (mPreloadUrlForJS.contains(this)) {
                            // 以最近一次onPageStarted记录的时间为起点计算耗时
                            val time = System.currentTimeMillis() - startTime
                            mPreloadUrlForJS.remove(this)
                            IHThreadUtils.executeInMainThread {
                                mPreloadListener?.onPageFinish(targetUrl, time)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the rendering, storage and user agent settings the preloaded page runs with;
     * JavaScript must be on for preloadHandler and the bridge to work.
     */
    private fun initSetting(context: Context, webView: WebView) {
        val settings = webView.settings
        settings.loadsImagesAutomatically = true // 是否加载图片资源
        settings.saveFormData = false
        settings.javaScriptEnabled = true // 支持JS
        settings.minimumFontSize = 8 // 设置WebView的最小字体
        settings.minimumLogicalFontSize = 8 // 设置WebView的字体逻辑
        settings.defaultFontSize = 16 // 默认字体尺寸
        settings.defaultFixedFontSize = 13 // 设置等宽字体的默认大小
        settings.textZoom = 100 // 设置文本缩放百分比

        settings.useWideViewPort = true // 缩放至屏幕的大小
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.allowFileAccess = true // 允许访问文件
        settings.mediaPlaybackRequiresUserGesture = false // 设置可以自动播放
        settings.userAgentString = IHAppUtils.filterUserAgent() // ua


        settings.databaseEnabled = true // 启用数据库缓存

        // 设置定位数据库的路径
        settings.setGeolocationDatabasePath(
            context.applicationContext?.getDir("database", Context.MODE_PRIVATE)?.path)
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true // 启用DOM storage存储机制
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY // 设置滚动条的样式
        try {
            // 禁用过度滚动效果
            webView.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (e: Exception) {
            L.v(e.toString())
        }
    }

    /**
     * 清除预渲染WebView的缓存
     */
    fun clearCache() {
        mPreloadWebView?.clearCache(true)
    }

    /**
     * Receives the URL and the elapsed milliseconds once a preloaded page counts as finished.
     */
    interface IWebViewPreloadListener {

        fun onPageFinish(url: String, time: Long)
    }
}
