/*
 * Exposes a JavaScript bridge action that opens the customer service page in the SDK web view.
 * openFeedback reads query parameters from the bridge URI, renames them into action parameters and
 * resolves the screen orientation. It then passes the URL from getUrl, plus a web view config, to
 * IHWebKitComponent. getUrl mirrors IHFeedbackUtils.getFeedbackUrl but takes extra as an already
 * encoded string.
 */
package com.zenritec.sdk.lib.feedback.webkit

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import com.zenritec.sdk.lib.feedback.utils.IHFeedbackUtils
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import java.util.TreeMap

/**
 * 反馈组件
 */
@WebKitModule(desc = "客服意见反馈")
class IHWebKitFeedbackModule {

    /**
     * Registered under the bridge action op/open_feedback; the context is also used for the
     * orientation check and the scene name.
     */
    @WebKitJSMethod(action = "op/open_feedback")
    fun openFeedback(context: Context, uri: Uri) {
        val needRedirect = uri.getQueryParameter("need_redirect")
        val botType = uri.getQueryParameter("bot_type")
        val extra = uri.getQueryParameter("extra")
        val actionParams = mutableMapOf<String, String>()
        // Query names are renamed: need_redirect becomes redirecttype and bot_type becomes
        // bottype; absent parameters are not added.
        needRedirect?.let {
            actionParams["redirecttype"] = it
        }
        botType?.let {
            actionParams["bottype"] = it
        }
        // When the parameter is missing, the fallback is the number 0, which equals none of the
        // strings below, so that case ends in portrait.
        var orientation = uri.getQueryParameter("orientation")?: 0
        // "2" 竖屏，"1" 横屏，"0" 跟随当前屏幕方向，其它值默认竖屏
        val portOrientation = if (orientation == "2"){
            true
        }else{
            if (orientation == "1"){
                false
            }else{
                // For "0", portrait is kept unless the current configuration is not portrait; for
                // example, a device held in landscape gives false.
                if(orientation == "0" && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                    false
                }else{
                    true
                }
            }
        }
        // Portrait maps to orientation 1 and landscape to 0; the scene is the context's simple
        // class name.
        IHWebKitComponent.getInstance().showWebView(context, getUrl(actionParams, extra), IHWebViewConfig.Builder().setScene(context::class.java.simpleName).setOrientation(if (portOrientation){ 1 }else{ 0 }).build(), null)
    }

    fun getUrl(actionMap: Map<String, String>?, extra: String?): String {
        val paramMap = IHFeedbackUtils.getCommonSignParams()
        if (actionMap != null) {
            for (actionKey in actionMap.keys) {
                val actionValue = actionMap[actionKey]
                if (actionValue != null) {
                    paramMap[actionKey] = actionValue
                }
            }
        }
        val extraParam = TreeMap<String, String>()
        // The extra string is passed through unchanged, not re-encoded, and only when it is
        // non-empty.
        if (extra != null && extra.isNotEmpty()) {
            extraParam["extra"] = extra
        }
        return ZenriTecNetClient.generateUrl(
                IHFeedbackUtils.getFeedbackBaseUrl(),
                paramMap, extraParam, false)
    }
}
