/*
 * Opens http and https links either in the system browser or in this SDK's own web view screens.
 * handle appends the scene to the URL, decides between browser and web view from
 * assistParam.openExternal and the URL's "external" parameter, and always reports success.
 * openWebView reads layout options from assistParam.uri rather than from the link itself.
 * Depending on the kind of context, it then shows a floating web view, a fragment or a full web
 * view page.
 */
package com.zenritec.sdk.lib.webkit.handler

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.utils.IHThirdAppUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam
import com.zenritec.sdk.lib.webkit.jsbridge.tools.WebViewOrientation
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseFloatWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil

class UrlSchemeHandler : ISchemeHandler {
    override fun isMatch(context: Context, url: String): Boolean {
        // The case-insensitive "http" prefix alone already covers "https" links.
        return !TextUtils.isEmpty(url) && (url.startsWith("http", true) || (url.startsWith("https", true)))
    }

    override fun handle(context: Context, url: String, assistParam: IHWebKitAssistParam, callbackHandler: IHWebKitCallbackHandler): Boolean {
        val finalUrl = InternalUtil.appendSceneStrToUrl(url, assistParam.scene)
        //默认webView跳转
        var externalIntValue = 0
        try {
            // A non-numeric "external" value throws, is caught here, and leaves the value at 0, so
            // the link stays in the web view.
            val external = Uri.parse(finalUrl).getQueryParameter("external")
            if (!TextUtils.isEmpty(external)) {
                externalIntValue = external?.toInt()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val openExternal = assistParam.openExternal

        // 有 openExternal 且 openExternal 或 external 参数大于 0 时用浏览器打开
        if (openExternal != null && (openExternal > 0 || externalIntValue > 0)) {
            IHThirdAppUtils.gotoBrowser(finalUrl, context)
        } else {
            openWebView(context, finalUrl, assistParam.uri)
        }
        callbackHandler.invokeSuccessCallback()
        return true
    }

    private fun openWebView(context: Context, url: String, uri: Uri?) {
        // Orientation defaults to SCREEN_ORIENTATION_PORTRAIT, the platform's portrait constant. Option
        // ORIENTATION_LANDSCAPE forces landscape, ORIENTATION_SAME_LAST_PAGE locks to whatever the
        // device currently shows, and any other number keeps portrait.
        val orientationValue = uri?.getQueryParameter("orientation") ?: "0"
        var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        when (orientationValue.toIntOrNull() ?: 0) {
            WebViewOrientation.ORIENTATION_LANDSCAPE -> orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            WebViewOrientation.ORIENTATION_SAME_LAST_PAGE -> {
                orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
        val hideNavbarValue = uri?.getQueryParameter("hide_navbar") ?: "0"
        val hideNavbar = hideNavbarValue.toIntOrNull() ?: 0
        val openWithFragmentValue = uri?.getQueryParameter("open_with_fragment") ?: "0"
        val openWithFragment = openWithFragmentValue.toIntOrNull() ?: 0
        // A floating web view activity opens the page in a floating web view and ignores
        // hide_navbar and open_with_fragment.
        if (context is IHBaseFloatWebViewActivity) {
            IHWebKitComponent.getInstance().showFloatingWebView(context, url, context.javaClass.getSimpleName(), orientation, null)
        } else if (context is FragmentActivity) {
            // Only open_with_fragment=1 embeds the page as a fragment in the current activity. Any
            // other value starts the usual web view page, which is also the path taken for
            // contexts that are not fragment activities.
            if (openWithFragment == 1) {
                IHWebKitComponent.getInstance().addWebViewFragment(
                    context, url, IHWebViewConfig.Builder()
                        .setTransitionAnimation(0)
                        .setTitleBarConfig(IHWebViewTitleBarConfig.Builder().hideTitleBar(hideNavbar == 1).build())
                        .setScene(context.javaClass.simpleName)
                        .setOrientation(orientation)
                        .build(), null
                )
            } else {
                IHWebKitComponent.getInstance().showWebView(context, url, IHWebViewConfig.Builder()
                    .setTransitionAnimation(0)
                    .setTitleBarConfig(IHWebViewTitleBarConfig.Builder().hideTitleBar(hideNavbar == 1).build())
                    .setScene(context.javaClass.simpleName)
                    .setOrientation(orientation)
                    .build(), null)
            }
        } else {
            IHWebKitComponent.getInstance().showWebView(context, url, IHWebViewConfig.Builder()
                .setTransitionAnimation(0)
                .setTitleBarConfig(IHWebViewTitleBarConfig.Builder().hideTitleBar(hideNavbar == 1).build())
                .setScene(context.javaClass.simpleName)
                .setOrientation(orientation)
                .build(), null)
        }
    }
}
