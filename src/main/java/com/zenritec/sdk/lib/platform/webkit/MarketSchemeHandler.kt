package com.zenritec.sdk.lib.platform.webkit

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zenritec.sdk.lib.platform.utils.IHMarketUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

/**
 * 跳转应用市场SchemeHandler
 */
class MarketSchemeHandler : ISchemeHandler {
    override fun isMatch(context: Context, url: String): Boolean {
        return url.startsWith("market://details?") || url.startsWith("market://web?")
    }

    override fun handle(
        context: Context,
        url: String,
        assistParam: IHWebKitAssistParam,
        callbackHandler: IHWebKitCallbackHandler
    ): Boolean {
        if (url.startsWith("market://web?")) {
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                // activity, starts the intent; any throwable from the launch is swallowed.
                UtilsModule.getApp().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: Throwable) {
            }
        } else {
            val parse = Uri.parse(url)
            val packageName = parse.getQueryParameter("id")
            // Without an id, nothing is opened but success is still reported below.
            packageName?.let {
                if (IHMarketUtils.canOpenApp(packageName)) {
                    IHMarketUtils.openApp(packageName)
                } else {
                    IHMarketUtils.gotoMarket(packageName)
                }
            }
        }
        callbackHandler.invokeSuccessCallback()
        return true
    }
}
