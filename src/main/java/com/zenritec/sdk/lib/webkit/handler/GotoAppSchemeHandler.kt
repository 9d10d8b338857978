/*
 * Hands a URL off to another installed app. isMatch accepts URLs that end in "://" or start with
 * one of two listed prefixes, but never ones that begin with this app's own package name. handle
 * then opens the URL with an ACTION_VIEW intent and reports either success or a not-installed
 * error through the callback.
 */
package com.zenritec.sdk.lib.webkit.handler

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

class GotoAppSchemeHandler : ISchemeHandler {

    override fun isMatch(context: Context, url: String): Boolean {
        return (url.endsWith("://") || url.startsWith("com.zenritec") || url.startsWith("com.hongen")) && !url.startsWith(context.packageName)
    }

    override fun handle(context: Context, url: String, assistParam: IHWebKitAssistParam, callbackHandler: IHWebKitCallbackHandler): Boolean {
        val urlScheme = url.substringBefore("://")
        if (url.contains("://") && IHAppUtils.isAppInstalled(urlScheme)) {
            val app = UtilsModule.getApp()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            app.startActivity(intent)
            callbackHandler.invokeSuccessCallback()
        } else {
            callbackHandler.invokeCallback(1, 1, "$urlScheme is not install")
        }
        // Returns true on both paths, so the URL always counts as handled.
        return true
    }
}
