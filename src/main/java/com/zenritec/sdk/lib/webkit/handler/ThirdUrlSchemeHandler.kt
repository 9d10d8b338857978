/*
 * Opens URLs whose scheme belongs to a fixed set of other apps by firing an ACTION_VIEW intent. It
 * does so only after the package manager confirms that some activity can take the intent;
 * otherwise it reports an error through the callback.
 */
package com.zenritec.sdk.lib.webkit.handler

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

/**
 * Describe:处理第三方url scheme的跳转
 */
class ThirdUrlSchemeHandler : ISchemeHandler {

    /**
     * Scheme-to-package table. isMatch compares the URL's parsed scheme with the keys exactly,
     * case included, and a URL with no scheme never matches.
     */
    private val mSupportThirdApp = mutableMapOf(
        "taobao" to "com.taobao.taobao",
        "tmall" to "com.tmall.wireless",
        "openApp.jdMobile" to "com.jingdong.app.mall",
        "hiapp" to "com.huawei.appmarket",
        "oaps" to "com.heytap.market",
        "weixin" to "com.tencent.mm"
    )

    override fun isMatch(context: Context, url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return mSupportThirdApp.containsKey(scheme)
    }

    override fun handle(context: Context, url: String, assistParam: IHWebKitAssistParam, callbackHandler: IHWebKitCallbackHandler): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A null package manager and an empty query result both take the error path with codes 1,
        // 1.
        val resolveInfos = context.packageManager?.queryIntentActivities(intent, 0)
        if (resolveInfos.isNullOrEmpty()) {
            callbackHandler.invokeCallback(1, 1, "queryIntentActivities is empty")
        } else {
            context.startActivity(intent)
            callbackHandler.invokeSuccessCallback()
        }
        // true is returned either way, so the URL counts as handled even when nothing was opened.
        return true
    }
}
