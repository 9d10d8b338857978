/*
 * Hosts a web page inside an activity whose subclasses supply the title bar and its container.
 * onCreate reads the URL, id and config from the intent, looks up a per-id callback, and sets up
 * the title bar, WebView listeners and optional loading dialog before loading the page. While the
 * page is open, lifecycle and navigation events are passed to the page's JavaScript hooks, and the
 * page can veto back and close actions. The close action from IHRouter, the render-process-gone
 * handler and the close paths all end in finish(). onDestroy tears down the WebView and releases
 * the callback registered under mID.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import com.zenritec.sdk.lib.utils.IHKeyboardUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.keyboard.SoftKeyBoardListener
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigManager
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.page.keyboard.IHKeyboardBlockActivity
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.utils.IHSendDataToWebViewUtils
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.lib.widget.util.ThemeUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses must return a container and title bar, and may override onReceivedTitle; onFinish
 * runs only after a router close action.
 */
abstract class IHBaseWebViewActivity : IHKeyboardBlockActivity(), View.OnClickListener, IMessageComponent.Listener {

    private var mTitleBarContainer: FrameLayout? = null

    /**
     * Key used both to fetch the callback from IHWebViewConfigManager and to remove it in
     * onDestroy; -1 when the intent carries no id.
     */
    private var mID = -1
    private var mUrl = ""
    /**
     * The URL actually loaded: mUrl with the config's scene appended by InternalUtil.
     */
    private var mRealUrl = ""
    @JvmField
    var mWebViewConfigBean: IHWebViewConfigBean? = null
    protected var mBaseTitleBar: IHBaseWebViewTitleBar? = null
    private var mWebView: IHWebView? = null
    private var mWebViewCallback: IHWebViewCallback? = null

    private var mLoading: IHLoadingDialog? = null

    /**
     * Starts true so that the first onResume after creation skips webviewDidAppear.
     */
    private val isFirstAppear = AtomicBoolean(true)

    override fun getContentViewLayoutId(): Int {
        return R.layout.sdk_webview_activity_base
    }

    /**
     * initConfigData must run before initView, which reads mWebViewConfigBean for translucency and
     * loading. initView attaches the status and progress callbacks before loadUrl starts the
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initConfigData()
        getToolbar().visibility = View.GONE
        initView()
        loadUrl()
        setKeyboardListener()
        IHRouter.registerActionListener("ih_sdk_web_view_close", this)
    }

    private fun initConfigData() {
        // A missing extra becomes an empty string, which loadUrl treats as nothing to load, so the
        // page closes.
        mUrl = intent.getStringExtra("ih_sdk_web_url") ?: ""
        mID = intent.getIntExtra("ih_sdk_web_id", -1)
        mWebViewConfigBean = intent.getParcelableExtra("ih_sdk_web_config")
        mWebViewCallback = IHWebViewConfigManager.getCallback(mID)
        L.d(TAG, "initConfigData $mID, $mWebViewConfigBean, $mWebViewCallback")
    }

    private fun initView() {
        mTitleBarContainer = getTitleBarContainer()
        mBaseTitleBar = initTitleBar()
        mBaseTitleBar?.apply {
            mTitleBarContainer?.addView(this)
        }
        // For SDK type "2" the back and finish views are hidden and get no click listener, so only
        // the system back key or a router close action can leave.
        val type = IHEnvironmentComponent.getInstance().getSDKType(this)
        if ("2" == type) {
            mBaseTitleBar?.getBackView()?.visibility = View.GONE
            mBaseTitleBar?.getFinishView()?.visibility = View.GONE
        } else {
            mBaseTitleBar?.getBackView()?.setOnClickListener(this)
            mBaseTitleBar?.getFinishView()?.setOnClickListener(this)
        }
        mWebView = findViewById(R.id.zenritec_sdk_web_view)
        if (mWebViewConfigBean?.isTranslucent == true) { // 透明模式, 设置背景
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
        }
        // Returning true marks the render-process loss as handled. The activity records the URL,
        // and on API 26+ whether the process crashed, then closes instead of reusing the dead
        // WebView.
        mWebView?.setWebViewRenderProcessGoneListener { view, detail ->
            //如果返回true，说明你已经手动处理好了这次异常，应用将继续运行。返回false或不处理，app会Crash
            val properties = HashMap<String?, Any?>()
            if (view != null) properties["url"] = view.url
            if (Build.VERSION.SDK_INT >= 26 && detail != null) {
                properties["didCrash"] = detail.didCrash()
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal("onRenderProcessGone", properties)
            finish()
            true
        }
        mWebView?.setWebViewStatusCallback(object :IHWebViewClient.IWebViewStatusCallback {
            override fun onStart(url: String?) {
                L.d(TAG, "onStart:$url")
            }

            override fun onFinish(url: String) {
                L.d(TAG, "onFinish:$url")
                mWebViewCallback?.onFinish(url)
                mLoading?.dismiss()
            }

            override fun onError(url: String, code: Int, message: String) {
                L.d(TAG, "onError:$url, $code, $message")
                mWebViewCallback?.onError(url, code, message)
                mLoading?.dismiss()
                // Non-negative codes only notify the callback and dismiss the dialog. The retry
                // action for a negative code reloads the same mUrl through loadUrl and then sets
                // the status back to 0.
                if (code < 0) { // 请求失败，显示加载失败页面
                    setPageStatus(3) {
                        loadUrl()
                        setPageStatus(0)
                    }
                }
            }
        })
        mWebView?.setWebViewCallback(object : IHWebView.WebViewCallback {
            override fun onProgress(progress: Int) {
                if (mBaseTitleBar?.getProgressView() != null) {
                    mBaseTitleBar?.getProgressView()?.onProgress(progress)
                }
            }

            override fun onReceivedTitle(title: String?) {
                this@IHBaseWebViewActivity.onReceivedTitle(title)
            }

            override fun printJsConsole(message: String, lineNumber: Int) {
                this@IHBaseWebViewActivity.printJsConsole(message, lineNumber)
            }
        })
        // The dialog gets a 30000 ms countdown whose expiry action finishes the activity; onFinish
        // and onError dismiss it once loading ends.
        if (mWebViewConfigBean?.showLoading == true) {
            mLoading = IHLoadingDialog.create(this)
            mLoading?.showWithCountDown(false, null, null, 30000L) { finish() }
        }
    }

    protected open fun onReceivedTitle(title: String?) {
        // OVERRIDE by sub class
    }

    private fun printJsConsole(message: String, lineNumber: Int) {
        val msg = String.format("printJsConsole line:%d -> %s \n", lineNumber, message)
        L.d(TAG, msg)
    }

    protected abstract fun getTitleBarContainer(): FrameLayout?

    protected abstract fun initTitleBar(): IHBaseWebViewTitleBar?

    protected abstract fun onFinish()

    /**
     * Both keyboard show and hide reapply the theme's system UI visibility.
     */
    private fun setKeyboardListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                ThemeUtils.applySystemUiVisibility(this@IHBaseWebViewActivity)
            }

            override fun keyBoardHide(height: Int) {
                ThemeUtils.applySystemUiVisibility(this@IHBaseWebViewActivity)
            }
        })
    }

    /**
     * With an empty mUrl the activity finishes after a 100 ms delay on the main thread rather than
     * during onCreate; with a null intent nothing is loaded.
     */
    private fun loadUrl() {
        val intent = intent
        val webUrl: String?
        if (intent != null) {
            if (!TextUtils.isEmpty(mUrl)) {
                webUrl = mUrl
                mRealUrl = InternalUtil.appendSceneStrToUrl(webUrl, mWebViewConfigBean?.scene)
                L.d(TAG, "url:$mRealUrl")
                mWebView?.loadUrl(mRealUrl)
            } else {
                IHThreadUtils.executeInMainThreadWithDelay({
                    finish()
                }, 100)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        // getAndSet returns the old value and stores false: the first resume sees true and skips
        // the hook, and every later resume sees false and calls webviewDidAppear.
        val first = isFirstAppear.getAndSet(false)
        if (!first) {
            // Before KitKat there is no evaluateJavascript, so the script is run as a javascript:
            // URL and no result is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView?.evaluateJavascript("javascript:webviewDidAppear()", null)
            } else {
                mWebView?.loadUrl("javascript:webviewDidAppear()")
            }
        }
    }

    /**
     * Matches the clicked view against the title bar's finish and back views; any other view is
     * ignored.
     */
    override fun onClick(view: View) {
        when (view) {
            mBaseTitleBar?.getFinishView() -> {
                handleCloseEvent()
            }
            mBaseTitleBar?.getBackView() -> {
                handleBackEvent(false)
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // The disappear hook is issued before WebView.onPause is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView?.evaluateJavascript("javascript:webviewDidDisappear()", null)
        } else {
            mWebView?.loadUrl("javascript:webviewDidDisappear()")
        }
        mWebView?.onPause()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("handleBackEvent(true)"))
    override fun onBackPressed() {
        handleBackEvent(true)
    }

    /**
     * The page gets the first chance to handle back. The evaluateJavascript result arrives later
     * as a JSON-encoded string, so a script returning 1 gives "1" and stops native handling.
     * Returning nothing gives "null" and falls through to goBackOrBackPressed.
     */
    private fun handleBackEvent(isSystemBackBtn: Boolean) {
        IHKeyboardUtils.hideSoftInput(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView?.evaluateJavascript("javascript:handleWebviewBack()") { result ->
                if ("1" != result) {
                    goBackOrBackPressed(isSystemBackBtn)
                }
            }
        } else {
            goBackOrBackPressed(isSystemBackBtn)
        }
    }

    /**
     * Page history is used first. Without history, the system key goes to the default back
     * handling, with any exception logged, while the title-bar back button acts like the close
     * button.
     */
    private fun goBackOrBackPressed(isSystemBackBtn: Boolean) {
        if (mWebView?.canGoBack() == true) { // 网页可后退
            mWebView?.goBack()
        } else if (isSystemBackBtn) {
            try {
                super.onBackPressed()
            } catch (e: Exception) {
                L.e(e.message)
            }
        } else {
            handleCloseEvent()
        }
    }

    /**
     * The page may veto closing by having handleCloseWindow return 1; any other result finishes
     * the activity.
     */
    private fun handleCloseEvent() {
        IHKeyboardUtils.hideSoftInput(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView?.evaluateJavascript("javascript:handleCloseWindow()") { result ->
                if ("1" != result) {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Each instance registers for this action in onCreate and unregisters in onDestroy. On receipt
     * it finishes, has IHActivityManager remove the activities behind it, then calls the
     * subclass's onFinish.
     */
    override fun onReceive(action: String, result: Bundle?) {
        if (TextUtils.equals(action, "ih_sdk_web_view_close")) {
            finish()
            IHActivityManager.getInstance().removeBehindActivity(this)
            onFinish()
        }
    }

    /**
     * The WebView is detached from its parent and emptied before destroy. The callback is told
     * onClose and then dropped both locally and from IHWebViewConfigManager under mID.
     */
    override fun onDestroy() {
        super.onDestroy()
        val parent = mWebView?.parent
        if (parent is ViewGroup) {
            parent.removeView(mWebView)
        }
        mWebView?.removeAllViews()
        mWebView?.destroy()
        mLoading?.dismiss()
        mWebViewCallback?.onClose()
        mWebViewCallback = null
        IHWebViewConfigManager.removeCallback(mID)
        IHRouter.unregisterActionListener("ih_sdk_web_view_close", this)
    }

    /**
     * Dispatches through IHThreadUtils to the main thread before calling the page's resumeWebview
     * hook.
     */
    open fun postResumeMessageToJs() {
        IHThreadUtils.executeInMainThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView?.evaluateJavascript("javascript:resumeWebview()", null)
            } else {
                mWebView?.loadUrl("javascript:resumeWebview()")
            }
        }
    }

    /**
     * Builds a map with type "text" and the text as value, converts it with mapToJson, and passes
     * it to window.handleReportEventWebview. Requires the WebView from initView, since mWebView!!
     * throws when it is null.
     */
    open fun sendText(text: String?, callback: IHSendDataToWebViewCallback) {
        // 发送文本所需要的数据Map
        val dataMap = HashMap<String?, Any?>()
        dataMap["type"] = "text"
        dataMap["value"] = text
        // 最终发送的JS
        val realJS = "javascript:window.handleReportEventWebview(" + IHDataConvertUtils.mapToJson(dataMap) + ")"
        IHSendDataToWebViewUtils.executeSendJS(mWebView!!, realJS, callback)
    }

    /**
     * Same as sendText, but with type "image" and the list of Base64 strings as value.
     */
    open fun sendImage(imagesBase64List: List<String>?, callback: IHSendDataToWebViewCallback) {
        // 发送图片所需要的数据Map
        val dataMap =HashMap<String?, Any?>()
        dataMap["type"] = "image"
        dataMap["value"] = imagesBase64List
        // 最终发送的JS
        val realJS = "javascript:window.handleReportEventWebview(" + IHDataConvertUtils.mapToJson(dataMap) + ")"
        IHSendDataToWebViewUtils.executeSendJS(mWebView!!, realJS, callback)
    }

    /**
     * Process-wide hook that gets every onActivityResult of any instance after the superclass has
     * handled it.
     */
    interface Interceptor {
        fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mInterceptor?.onActivityResult(this, requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "WebViewActivity"
        /**
         * Shared by all instances: the last value set wins, and null turns the hook off.
         */
        var mInterceptor: Interceptor? = null

        /**
         * 设置页面的onActivityResult监听
         */
        @JvmStatic
        fun setOnActivityResultInterceptor(interceptor: Interceptor?) {
            mInterceptor = interceptor
        }
    }

    /**
     * The title bar is the view reported for insets.
     */
    override fun insetView(): View? {
        return mBaseTitleBar as View?
    }
}
