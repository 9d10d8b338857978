/*
 * Handles the JavaScript bridge actions that act on web views themselves: opening a URL, closing
 * the top page and closing everything. Redirect combines the open-external flag from the query
 * with the one already in the assist parameters, writes it back and passes the URL to
 * IHWebKitEngine.dispatch. The two close actions choose what to close from the type of the context
 * and from IHWebViewConfigManager. Apart from a redirect with an empty URL, every path reports
 * success through the callback, whether or not anything was closed.
 */
package com.zenritec.sdk.lib.webkit.module

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.jsbridge.IHWebKitEngine
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigManager
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity

/**
 * 包含 WebView 相关的全局操作
 */
@WebKitModule(name = "WebView 相关的操作")
class IHWebKitWebViewModule {

    @WebKitJSMethod(action = "redirect")
    fun redirect(context: Context, uri: Uri, assistParam: IHWebKitAssistParam, callback: IHWebKitCallbackHandler) {
        val url = uri.getQueryParameter("url")
        var external = 0
        try {
            // external 与 open_external 两种参数都判断，后者优先
            val temp1 = uri.getQueryParameter("external")
            val temp2 = uri.getQueryParameter("open_external")
            // A non-numeric value throws NumberFormatException and is caught. If "external" fails,
            // the flag stays 0. If only "open_external" fails, the earlier value of "external" is
            // kept.
            external = if (!temp1.isNullOrEmpty()) temp1.toInt() else 0
            if (!temp2.isNullOrEmpty()) external = temp2.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A query value of 1 always wins. Any other value, such as 2, becomes 1 only when
        // assistParam.openExternal is already 1, and otherwise becomes 0. For example,
        // external=1&open_external=0 first gives 0, then gives 1 if the assist parameters carry 1.
        if (external != 1) external = if (assistParam.openExternal == 1) 1 else 0
        if (!TextUtils.isEmpty(url)) {
            // The shared assistParam is changed before dispatch, so the engine sees the merged
            // flag and the original request URI.
            assistParam.openExternal = external
            assistParam.uri = uri
            IHWebKitEngine.dispatch(context, url, assistParam, callback)
        } else {
            callback.invokeCallback(-1, -1, "url is empty")
        }
    }
    @WebKitJSMethod(action = "close_top")
    fun closeTopWebView(context: Context, assistParam: IHWebKitAssistParam, callback: IHWebKitCallbackHandler) {
        if (context is IHBaseWebViewActivity) {
            // Below Lollipop nothing is closed here, but success is still reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.finishAndRemoveTask()
            }
            callback.invokeSuccessCallback()
            // The early return stops a second success callback at the end of the method.
            return
        } else if (context is FragmentActivity) {
            try {
                val fragments = context.supportFragmentManager.fragments
                // With no fragments the activity itself is treated as the top page. Otherwise only
                // the web view fragment is removed. Any exception is swallowed and success is
                // still reported.
                if (fragments.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        context.finishAndRemoveTask()
                    }
                } else {
                    IHWebKitComponent.getInstance().removeWebViewFragment(context)
                }
            } catch (_: Throwable) {
            }
        }
        callback.invokeSuccessCallback()
    }
    @WebKitJSMethod(action = "close")
    fun close(context: Context, callback: IHWebKitCallbackHandler) {
        // When the config manager is empty, closing is left to the host's bridge callback, if one
        // is registered. A context of any other type is not closed.
        if (IHWebViewConfigManager.isEmpty()) {
            IHWebKitComponent.getInstance().getJsBridgeCallback()?.webViewOnClose()
        } else if (context is IHBaseWebViewActivity) {
            IHWebKitComponent.getInstance().hideWebView()
        } else if (context is FragmentActivity) {
            IHWebKitComponent.getInstance().removeAllWebViewFragment(context)
        }
        callback.invokeSuccessCallback()
    }
}
