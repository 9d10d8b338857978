/*
 * Shows a web page inside a fragment, with a configurable title bar, loading, error and timeout
 * handling. During initView, the fragment arguments supply the URL, an id and a config bean. The
 * id looks up a callback in IHWebViewConfigManager; that callback receives finish, error and close
 * events and is unregistered in onDestroyView. Back and close actions first ask the page through
 * JavaScript, and only fall back to history navigation or closing the fragment when the page does
 * not answer 1. Resume and pause notify the page through webviewDidAppear and webviewDidDisappear.
 */
package com.zenritec.sdk.lib.webkit.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebView
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHKeyboardUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.IHTimerCountDownUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigManager
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHNormalWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil
import com.zenritec.sdk.lib.widget.fragment.IHBaseFragment
import java.util.HashMap
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 内置webview，浏览器
 */
class IHWebViewFragment : IHBaseFragment(), View.OnClickListener {
    companion object {
        const val TAG = "IHWebViewFragment"
    }

    private var mWebView  : IHWebView?= null
    /**
     * Countdown started by showLoading; hideLoading cancels it, and it stays null when loading was
     * never shown.
     */
    private var mTimer : Timer ?= null

    internal var mBaseTitleBar: IHNormalWebViewTitleBar? = null
    internal var mWebViewConfigBean: IHWebViewConfigBean?= null
    private var mWebViewCallback: IHWebViewCallback ?= null

    /**
     * Tags the web view and keys both the callback lookup and its removal in onDestroyView; it
     * stays -1 only when arguments are null, because Bundle.getInt returns 0 for a missing key.
     */
    private var mID : Int = -1

    private var mUrl : String = ""

    //是否是首次显示，如果是首次显示，不需要js调用发送出去
    private val isFirstAppear = AtomicBoolean(true)

    override fun getLayoutId(): Int {
        return R.layout.sdk_webview_fragment
    }

    /**
     * Order matters: initConfigData fills mUrl, mID and the config that initView and loadUrl read.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        initConfigData()
        initView(contentView)
        loadUrl()
    }

    /**
     * Any early return leaves mUrl empty, so loadUrl then closes the page.
     */
    private fun initConfigData(){
        activity ?: return
        if(activity == null ||activity!!.isFinishing){
            return
        }
        val currentActivity = getActivity()?:return
        if(currentActivity.isDestroyed){
            return
        }
        val arguments = arguments
        mUrl = arguments?.getString("ih_sdk_web_url")?:""
        mID = arguments?.getInt("ih_sdk_web_id")?:-1

        mWebViewConfigBean = arguments?.getParcelable("ih_sdk_web_config")

        mWebViewCallback = IHWebViewConfigManager.getCallback(mID)
        // Only callbacks that also implement IWebViewFragmentCallback are told the fragment
        // started; a plain IHWebViewCallback gets no onStart.
        if(mWebViewCallback is IWebViewFragmentCallback){
            (mWebViewCallback as IWebViewFragmentCallback).onStart()
        }
        L.d(TAG, "initConfigData $mID, $mWebViewConfigBean, $mWebViewCallback")
    }

    override fun initTitleBar(): View {
        mBaseTitleBar = IHNormalWebViewTitleBar(requireContext())
        return mBaseTitleBar!!
    }

    private fun initView(contentView: View) {
        if(mWebViewConfigBean?.titleBarConfig != null){
            mBaseTitleBar?.setConfig(mWebViewConfigBean?.titleBarConfig!!)
        }


        //SDK类型为2时隐藏返回和关闭按钮
        val sdkType = IHEnvironmentComponent.getInstance().getSDKType(requireContext())
        // With SDK type "2", the back and close buttons are hidden and get no listener, so only
        // the hardware back key can leave the page.
        if(TextUtils.equals("2",sdkType)){
            mBaseTitleBar?.getBackView()?.visibility = View.GONE
            mBaseTitleBar?.getFinishView()?.visibility = View.GONE
        }else{
            mBaseTitleBar?.getBackView()?.setOnClickListener(this)
            mBaseTitleBar?.getFinishView()?.setOnClickListener(this)
        }

        mWebView = contentView.findViewById(R.id.zenritec_sdk_web_view)
        mWebView?.tag = mID

        // A translucent page suppresses every placeholder so the host screen stays visible behind
        // it.
        if (mWebViewConfigBean?.isTranslucent == true){
            hideLoading()
            hideNetworkError()
            hideEmpty()
            hideErrorLayout()
            hideServerError()
            //内容区域背景色透明
            baseView?.setContentLayoutBgColor(android.R.color.transparent)
            // A color of 0 is fully transparent ARGB.
            mWebView?.setBackgroundColor(0)
        }

        /**
         * 渲染进程退出时上报统计并关闭页面
         */
        mWebView?.setWebViewRenderProcessGoneListener { webView: WebView?, renderProcessGoneDetail: RenderProcessGoneDetail? ->
            val map = HashMap<String,Any?>()
            // Reports the render-process crash with the current URL, plus didCrash on API 26 and
            // later, then closes through the base onBackPressed, skipping the JavaScript back
            // handshake.
            if(webView != null){
                map["url"] = webView.url
            }
            //上报SDK内部统计
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (renderProcessGoneDetail != null) {
                    map["didCrash"] = renderProcessGoneDetail.didCrash()
                }
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal("onRenderProcessGone",map)
            super@IHWebViewFragment.onBackPressed()
            true
        }

        /**
         * 设置WebView加载状态的回调
         */
        mWebView?.setWebViewStatusCallback(object : IHWebViewClient.IWebViewStatusCallback{
            override fun onStart(url: String?) {
                L.d(TAG, "onStart:$url")
            }
            override fun onFinish(url: String) {
                L.d(TAG, "onFinish:$url")
                mWebViewCallback?.onFinish(url)
                this@IHWebViewFragment.hideLoading()
            }

            override fun onError(url: String, errorCode: Int, description: String) {
                L.d(TAG, "onError:$url, $errorCode, $description")
                mWebViewCallback?.onError(url, errorCode,description)
                this@IHWebViewFragment.hideLoading()
                // Negative codes are treated as network failures and show the network-error view;
                // any other code only hides loading.
                if(errorCode < 0){//小于0，表示网络错误
                    this@IHWebViewFragment.showNetworkError()
                }
            }
        })

        /**
         * 设置加载进度和网页标题的回调
         */
        mWebView?.setWebViewCallback(object : IHWebView.WebViewCallback{
            override fun onProgress(progress: Int) {
                // Progress is drawn only when a config exists and explicitly says the title bar is
                // shown; a null config draws nothing.
                if(mWebViewConfigBean?.titleBarConfig?.isHideTitleBar == false){
                    if(mBaseTitleBar?.getProgressView() != null){
                        mBaseTitleBar?.getProgressView()?.onProgress(progress)
                    }
                }
            }

            override fun onReceivedTitle(title: String?) {
                if(title.isNullOrEmpty()){
                    return
                }
                // Titles that look like URLs are ignored; the "http" check also covers "https".
                if(title.startsWith("https") || title.startsWith("http")){
                    return
                }
                // The title is set on the main thread, and a configured navBarTitle always takes
                // priority over the page title.
                IHThreadUtils.executeInMainThread {
                    val configTitle = mWebViewConfigBean?.titleBarConfig?.navBarTitle
                    //没有title才使用h5 title
                    if(configTitle.isNullOrEmpty()){
                        mBaseTitleBar?.getTitleView()?.text = title
                    }
                }
            }

            override fun printJsConsole(message: String, lineNumber: Int) {

            }
        })

        // The loading view fills the full height only for translucent pages.
        showLoading(mWebViewConfigBean?.isTranslucent == true)
    }

    override fun showLoading(isFullHeight: Boolean) {
        // When the config enables loading, a countdown of 30 starts; if onFinish or onError does
        // not hide loading before it ends, the page is closed.
        if(mWebViewConfigBean?.showLoading == true){
            if(activity == null){
                return
            }
            super.showLoading(isFullHeight)
            mTimer = IHTimerCountDownUtils.startCountDown(30) { count: Int, finish: Boolean ->
                if(finish){//倒计时结束，关闭页面
                    super@IHWebViewFragment.onBackPressed()
                }
            }
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        mTimer?.cancel()
    }

    private fun loadUrl() {
        // An empty URL closes the fragment after a 100 ms delay instead of loading a blank page.
        if(TextUtils.isEmpty(mUrl)){
            IHThreadUtils.executeInMainThreadWithDelay({
                super@IHWebViewFragment.onBackPressed()
            },100)
            return
        }
        // 做Url处理
        val url = InternalUtil.appendSceneStrToUrl(mUrl, mWebViewConfigBean?.scene)
        L.d(TAG, "url:$url")
        mWebView?.loadUrl(url)
    }


    /**
     * This calls super.showLoading directly, so reload ignores the showLoading flag and starts no
     * timeout countdown.
     */
    override fun reload() {
        super.reload()
        L.d(TAG, "reload $mID")
        hideNetworkError()
        super.showLoading(mWebViewConfigBean?.isTranslucent == true)
        loadUrl()
    }

    override fun onResume() {
        super.onResume()
        L.d(TAG, "onResume $mID")
        mWebView?.onResume()
        // getAndSet makes only the first resume silent; every later resume tells the page it
        // appeared again.
        if(!isFirstAppear.getAndSet(false)){
            // evaluateJavascript exists from KitKat on; older versions fall back to loading a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView?.evaluateJavascript("javascript:webviewDidAppear()", null)
            } else {
                mWebView?.loadUrl("javascript:webviewDidAppear()")
            }
        }
    }

    override fun onClick(v: View) {
        if(v == mBaseTitleBar?.getFinishView()){
            handleCloseEvent()
        }else if(v == mBaseTitleBar?.getBackView()){
            handleBackEvent(false)
        }
    }

    override fun onPause() {
        super.onPause()
        L.d(TAG, "onPause $mID")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The page is notified before the web view's onPause suspends it.
            mWebView?.evaluateJavascript("javascript:webviewDidDisappear()", null)
        } else {
            mWebView?.loadUrl("javascript:webviewDidDisappear()")
        }
        mWebView?.onPause()
    }

    override fun onBackPressed() {
        L.d(TAG, "onBackPressed $mID")
        handleBackEvent(true)
    }

    /**
     * isHardWareEvent is true for the system back key and false for the title-bar back button; it
     * only changes what happens when there is no history left.
     */
    private fun handleBackEvent(isHardWareEvent: Boolean) {
        //隐藏下键盘
        activity?.let {
            IHKeyboardUtils.hideSoftInput(it as Activity)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView?.evaluateJavascript("javascript:handleWebviewBack()"
                    ,object :ValueCallback<String> {
                    // The value arrives JSON-encoded, so only a numeric 1 from the page yields
                    // "1"; a string "1" arrives as "\"1\"" and undefined arrives as "null", and
                    // both fall through to native handling.
                    override fun onReceiveValue(value: String?) {
                        if (value != "1") {
                            //说明h5没有处理，回退或关闭当前的webview
                            goBackOrBackPressed(isHardWareEvent)
                        }
                    }
                })
        }else{
            // Before KitKat the page is never asked and native back handling runs at once.
            goBackOrBackPressed(isHardWareEvent)
        }
    }

    /**
     * History navigation comes first. With no history, the system back key closes through the base
     * class, while the title-bar back button goes to handleCloseEvent, which gives the page a
     * second chance through handleCloseWindow.
     */
    private fun goBackOrBackPressed(isHardWareEvent: Boolean) {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView?.goBack()
            return
        }
        if(isHardWareEvent){
            try {
                super.onBackPressed()
            } catch (e: Exception) {
                L.e(e.message)
            }
            return
        }
        handleCloseEvent()
    }


    /**
     * Closes the page unless its handleCloseWindow() returns numeric 1, the same contract as
     * handleWebviewBack.
     */
    private fun handleCloseEvent() {
        //隐藏下键盘
        activity?.let {
            IHKeyboardUtils.hideSoftInput(it as Activity)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView?.evaluateJavascript("javascript:handleCloseWindow()", object :ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    if (value != "1") {
                        super@IHWebViewFragment.onBackPressed()
                    }
                }
            })
        }else{
            super@IHWebViewFragment.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity = getActivity()
        if(activity != null){
            // Activity results are passed to the static interceptor of IHBaseWebViewActivity, if
            // one is set.
            IHBaseWebViewActivity.mInterceptor?.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        L.d(TAG, "onDestroyView $mID")
        //退出页面，清除webview
        val parent = mWebView?.parent
        if(parent is ViewGroup){
            parent.removeView(mWebView)
        }
        mWebView?.removeAllViews()
        mWebView?.destroy()
        mTimer?.cancel()
        // After onClose, the registration is removed so the id no longer resolves to this
        // callback.
        mWebViewCallback?.onClose()
        mWebViewCallback = null
        IHWebViewConfigManager.removeCallback(mID)
    }

}
