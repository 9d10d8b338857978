package com.zenritec.sdk.lib.share.webkit.handler

import android.content.Context
import android.net.Uri

import com.zenritec.sdk.lib.share.IHShareComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

class MiniProgramSchemeHandler: ISchemeHandler {

    override fun isMatch(context: Context, url: String): Boolean {
        return url.startsWith("miniprogram://", true)
    }

    override fun handle(
        context: Context,
        url: String,
        assistParam: IHWebKitAssistParam,
        callbackHandler: IHWebKitCallbackHandler
    ): Boolean {
        val uri = Uri.parse(url)
        val name = uri.getQueryParameter("name")
        val path = uri.getQueryParameter("path")
        val openType = uri.getQueryParameter("type")

        // A missing or empty name or path fails the callback and returns false; every other
        // outcome returns true.
        if (name.isNullOrEmpty() || path.isNullOrEmpty()) {
            // 微信小程序无法打开
            callbackHandler.invokeCallback(1, 1, "this param of mimi program is null")
            return false
        }
        // An absent type defaults to 0, and a non-numeric one throws NumberFormatException before
        // any callback. Example: ?name=a&path=p&type=2 gives 2.
        val type = if (openType.isNullOrEmpty()) { 0 } else { openType.toInt() }
        val ret = openMiniProgram(context, name, path, type, assistParam.scene)
        if (ret) {
            callbackHandler.invokeSuccessCallback()
        } else {
            callbackHandler.invokeCallback(1, 1, "mimi program is not opened successful")
        }
        return true
    }

    private fun openMiniProgram(context: Context, miniProgramName: String, miniPath: String, openType: Int, scene: String?): Boolean {
        // Only types 0, 1 and 2 are accepted. For example, type 3 makes handle report failure to
        // the page.
        if (openType != 0 && openType != 1 && openType != 2) {
            return false
        }
        if (IHAppUtils.isWechatInstalled()) {
            val shareApi = IHShareComponent.getShareThirdPublicApi()
            shareApi.openMiniProgram(miniProgramName, miniPath, openType, scene)
        } else {
            // 微信小程序无法打开
            ToastUtils.showLong(R.string.uninstall_weixin_toast)
        }
        // true is also returned after the toast, so the page gets the success callback even when
        // WeChat is not installed.
        return true
    }

}
