package com.zenritec.sdk.lib.webkit

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.utils.IHImageUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.constant.IHWebKitErrorCode
import com.zenritec.sdk.lib.webkit.jsbridge.IHWebKitEngine
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsBridgeCallback
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsCompleteCallback
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.manager.IHWebViewActivityManager
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.manager.IHWebViewFragmentManager
import com.zenritec.sdk.lib.webkit.module.IHWebKitWebViewModule
import com.zenritec.sdk.lib.webkit.preload.WebViewPreloadEngine
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.fragment.IHWebViewFragment
import com.zenritec.sdk.lib.webkit.ui.fragment.IWebViewFragmentCallback
import com.zenritec.sdk.lib.webkit.ui.utils.IHSendDataToWebViewUtils

import org.json.JSONObject

/**
 * Implements the public web kit API mostly by delegating to the activity, fragment, preload,
 * engine and bridge helpers; it keeps only the application context and the JS bridge callback.
 */
class IHWebKitProxy : IHPublicWebKitApi {
    // 上下文
    private var mContext: Context? = null
    /**
     * Null until setJsBridgeCallback is called; the proxy only stores it and returns it from
     * getJsBridgeCallback.
     */
    private var jsBridgeCallback: IHJsBridgeCallback? = null

    // h5 调用参数 url
    private val JS_CALL_URL = "url"

    // h5 调用参数 open_external
    private val JS_CALL_OPEN_EXTERNAL = "open_external"

    // 外跳参数 external
    private val JS_CALL_EXTERNAL = "external"

    // h5 调用参数 callback
    private val JS_CALL_CALLBACK = "callback"

    /**
     * Reports the simple name of IHWebKitComponent, not of this proxy class.
     */
    override fun getComponentName(): String {
        return IHWebKitComponent::class.java.simpleName
    }

    override fun initialize(context: Context) {
        // Keeps the application context rather than the passed one, so the proxy holds no
        // Activity. preload depends on this field being set.
        mContext = context.applicationContext
        // The built-in WebView module is registered on every initialize call.
        registerModule(IHWebKitWebViewModule::class.java)
    }

    override fun preload(url: String?) {
        // Preloading is posted to the main thread. It runs only when mContext is non-null, so a
        // preload before initialize does nothing and reports nothing.
        IHThreadUtils.executeInMainThread {
            mContext?.run {
                WebViewPreloadEngine.preload(url)
            }
        }
    }

    override fun clearPreloadData() {
        IHThreadUtils.executeInMainThread {
            WebViewPreloadEngine.clearCache()
        }
    }

    override fun destroy() {
    }

    override fun registerHandler(vararg handler: ISchemeHandler) {
        // Each handler is registered with the engine in argument order. An empty vararg registers
        // nothing.
        handler.map {
            IHWebKitEngine.registerHandler(it)
        }
    }

    override fun registerModule(vararg moduleClasses: Class<*>): IHPublicWebKitApi {
        // Modules are registered one by one with the engine. The proxy itself is returned so
        // registerModule calls can be chained.
        val result = moduleClasses.map {
            val moduleInfo = IHWebKitEngine.registerModule(it)
            moduleInfo
        }
        return this
    }

    override fun showWebView(context: Context?, url: String?, ihWebViewCallback: IHWebViewCallback?) {
        // Uses a config built with no builder options, then takes the same path as the config
        // overload.
        val webViewConfig = IHWebViewConfig.Builder().build()
        showWebView(context, url, webViewConfig, ihWebViewCallback)
    }

    override fun showWebView(
        context: Context?,
        url: String?,
        config: IHWebViewConfig,
        ihWebViewCallback: IHWebViewCallback?,
    ) {
        IHWebViewActivityManager.showWebView(context, url, config, ihWebViewCallback)
    }

    override fun addWebViewFragment(
        context: FragmentActivity?,
        url: String?,
        config: IHWebViewConfig,
        ihWebViewCallback: IWebViewFragmentCallback?,
    ): IHWebViewFragment? {
        return IHWebViewFragmentManager.addWebViewFragment(context, url, config, ihWebViewCallback)
    }

    override fun removeWebViewFragment(context: FragmentActivity?) {
        IHWebViewFragmentManager.removeWebViewFragment(context)
    }

    override fun removeAllWebViewFragment(context: FragmentActivity?) {
        IHWebViewFragmentManager.removeAllWebViewFragment(context)
    }

    override fun showFloatingWebView(activity: Context?, url: String?, scene: String?) {
        showFloatingWebView(activity, url, scene, null)
    }

    override fun showFloatingWebView(
        activity: Context?,
        url: String?,
        scene: String?,
        ihWebViewCallback: IHWebViewCallback?,
    ) {
        // A floating web view with no orientation given defaults to portrait.
        showFloatingWebView(activity, url, scene, Configuration.ORIENTATION_PORTRAIT, ihWebViewCallback)
    }

    override fun showFloatingWebView(
        activity: Context?,
        url: String?,
        scene: String?,
        orientation: Int,
        ihWebViewCallback: IHWebViewCallback?,
    ) {
        // The scene and orientation go into a config marked as floating, which is then shown
        // through the regular activity path.
        val config = IHWebViewConfig.Builder().setScene(scene).setOrientation(orientation).isFloat(true).build()
        showWebView(activity, url, config, ihWebViewCallback)
    }


    override fun addWebView(activity: FragmentActivity, posX: Int, posY: Int, width: Int, height: Int): IHWebView {
        // The view is added straight to the window's decor view, so it sits above the activity's
        // content rather than inside it.
        val decorView = activity.window.decorView as ViewGroup
        val ihWebView = IHWebView(activity)
        ihWebView.isClickable = true
        // Position comes from the margins: posX 100, posY 200, width 300 and height 400 give a
        // 300×400 view whose top-left corner is 100 px from the left and 200 px from the top.
        val layoutParams = ViewGroup.MarginLayoutParams(width, height)
        layoutParams.leftMargin = posX
        layoutParams.topMargin = posY
        layoutParams.width = width
        layoutParams.height = height
        decorView.addView(ihWebView, layoutParams)


        return ihWebView
    }

    override fun hideWebView(ihWebView: IHWebView?) {
        // Removes the view from whatever parent it has. A null or already detached view is left as
        // it is.
        ihWebView?.run {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        }
    }

    override fun hideWebView() {
        // Does not close anything directly; it sends the router action, and any page listening for
        // it closes itself.
        IHRouter.notifyAction("ih_sdk_web_view_close")
    }

    override fun addJSAbilityForWebView(activity: Activity?, webView: android.webkit.WebView) {
        // The bridge is attached only when an activity is given; with a null activity the call is
        // ignored.
        activity?.run {
            IHWebViewJSBridge.attachWebView(this, webView)
        }
    }

    override fun handleJsCall(activity: Activity?, url: String?, callback: IHJsCompleteCallback?) {
        if (activity != null) {
            try {
                // 解析data，跳转页面
                url?.run {
                    // The url argument is read as a JSON object holding url, open_external and
                    // callback, not as a plain address. Null, empty or invalid JSON is logged and
                    // dropped, and the callback is not called.
                    if (!isNullOrEmpty()) {
                        val dispatcher = IHSchemeDispatcher(activity)
                        dispatcher.setJSCallback(callback)
                        val obj = JSONObject(url)
                        val targetUrl = obj.optString(JS_CALL_URL)
                        // open_external defaults to 0 when the key is missing or is not a number.
                        var openExternal = obj.optInt(JS_CALL_OPEN_EXTERNAL, 0)
                        try {
                            // If the target address parses as a URI with a non-empty external
                            // query parameter, that integer replaces open_external. Any failure
                            // here is logged and the JSON value is kept.
                            val uri: Uri = Uri.parse(targetUrl)
                            val externalStr = uri.getQueryParameter(JS_CALL_EXTERNAL)
                            if (!TextUtils.isEmpty(externalStr)) {
                                openExternal = Integer.parseInt(externalStr!!)
                            }
                        } catch (e: Exception) {
                            L.e("IHWebKitEngine", e.message)
                        }
                        val jsCallback = obj.optString(JS_CALL_CALLBACK)
                        // The dispatcher receives the completion callback before openURL, so it
                        // can report back through it.
                        dispatcher.openURL(targetUrl, openExternal, jsCallback, null)
                    }
                }
            } catch (e: Exception) {
                L.e("IHWebKitEngine", e.message)
            }
        }
    }

    /**
     * Makes the JSON string that handleJsCall reads back, using the same three keys.
     */
    override fun buildJsCallUrl(url: String?, openExternal: Int, jsCallback: String?): String? {
        try {
            val jsonObject = com.alibaba.fastjson.JSONObject()
            jsonObject.put(JS_CALL_URL, url)
            var openExternal: Int = openExternal
            try {
                val uri: Uri = Uri.parse(url)
                val externalStr = uri.getQueryParameter(JS_CALL_EXTERNAL)
                if (!TextUtils.isEmpty(externalStr)) {
                    // A non-empty external query parameter in the target overrides the
                    // openExternal argument. For example, "page?external=1" with openExternal 0
                    // and callback "cb" yields
                    // {"url":"page?external=1","open_external":1,"callback":"cb"}.
                    openExternal = Integer.parseInt(externalStr!!)
                }
            } catch (e: Exception) {
                L.e("IHWebKitEngine", e.message)
            }
            jsonObject.put(JS_CALL_OPEN_EXTERNAL, openExternal)
            jsonObject.put(JS_CALL_CALLBACK, jsCallback)
            return jsonObject.toJSONString()
        } catch (e: Exception) {
            L.e("IHWebKitEngine", e.message)
        }
        // Reached only when building or serialising the JSON throws; callers get null rather than
        // a partial string.
        return null
    }

    override fun setJsBridgeCallback(jsBridgeCallback: IHJsBridgeCallback) {
        this.jsBridgeCallback = jsBridgeCallback
    }

    override fun getJsBridgeCallback(): IHJsBridgeCallback? {
        return jsBridgeCallback
    }

    override fun sendTextToWebView(text: String, callback: IHSendDataToWebViewCallback) {
        // The helper finds the current web view activity and runs the block on it, passing the
        // callback so it can report errors itself.
        IHSendDataToWebViewUtils.sendToWebView({ hwBaseWebViewActivity ->
            hwBaseWebViewActivity.sendText(text, callback)
        }, callback)

    }

    override fun sendImageWithPathToWebView(
        path: String,
        callback: IHSendDataToWebViewCallback,
    ) {
        // A single path becomes a one-item list, so both entry points share the same conversion
        // and error handling.
        sendImagesWithPathToWebView(listOf(path), callback)
    }

    override fun sendImagesWithPathToWebView(
        pathList: List<String?>,
        callback: IHSendDataToWebViewCallback,
    ) {
        IHSendDataToWebViewUtils.sendToWebView({ hwBaseWebViewActivity ->
            val base64List = mutableListOf<String>()
            // Paths are converted in order. The first one that gives no base64 string stops the
            // loop, so no images are sent.
            for (imgPath in pathList) {
                val base64Str = IHImageUtils.imageToBase64(imgPath)
                if (base64Str == null) {
                    // The error is posted to the main thread, and the return then leaves only this
                    // block.
                    IHThreadUtils.executeInMainThread {
                        callback.onError(
                            IHWebKitErrorCode.SEND_DATA_TO_WEB_IMAGE_PATH_ERROR.code(),
                            IHWebKitErrorCode.SEND_DATA_TO_WEB_IMAGE_PATH_ERROR.message()
                        )
                    }
                    return@sendToWebView
                } else {
                    base64List.add(base64Str)
                }
            }
            // Reached only when every path converted. An empty list reaches this call with an
            // empty base64 list.
            hwBaseWebViewActivity.sendImage(base64List, callback)
        }, callback)
    }

    override fun sendImageWithBitmapToWebView(
        bitmap: Bitmap,
        callback: IHSendDataToWebViewCallback,
    ) {
        // Wraps the bitmap in a one-item list and reuses the list path.
        sendImagesWithBitmapToWebView(listOf(bitmap), callback)
    }

    override fun sendImagesWithBitmapToWebView(
        bitmapList: List<Bitmap>,
        callback: IHSendDataToWebViewCallback,
    ) {
        IHSendDataToWebViewUtils.sendToWebView({ hwBaseWebViewActivity ->
            val base64List = mutableListOf<String>()
            // Works like the path version: any bitmap that fails to encode cancels the whole send
            // and reports the bitmap error code.
            for (bitmap in bitmapList) {
                val base64Str: String? = IHImageUtils.bitmapToBase64(bitmap)
                if (base64Str == null) {
                    IHThreadUtils.executeInMainThread {
                        callback.onError(
                            IHWebKitErrorCode.SEND_DATA_TO_WEB_BITMAP_ERROR.code(),
                            IHWebKitErrorCode.SEND_DATA_TO_WEB_BITMAP_ERROR.message()
                        )
                    }
                    return@sendToWebView
                } else {
                    base64List.add(base64Str)
                }
            }
            // Images are sent together as one list, in input order, only after every bitmap has
            // encoded.
            hwBaseWebViewActivity.sendImage(base64List, callback)
        }, callback)
    }
}
