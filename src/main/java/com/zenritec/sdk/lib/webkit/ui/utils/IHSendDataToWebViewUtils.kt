/*
 * Delivers data to a web page in two ways: by running a JavaScript string on a given web view on
 * the main thread after a fixed delay, or by handing the topmost web activity to a caller-supplied
 * sender on a new thread. Results reach the caller through the callback. The script path reports
 * success only when the script returns "0". Otherwise it reports an error carrying the numeric
 * code, or just the raw return text. The sender path fails at once with a fixed error code when
 * the top activity is not a web page.
 */
package com.zenritec.sdk.lib.webkit.ui.utils

import android.os.Build
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.webkit.constant.IHWebKitErrorCode
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity
import com.zenritec.sdk.lib.widget.manage.IHActivityManager

/**
 * 主要用于给webView发送数据
 */
object IHSendDataToWebViewUtils {
    /**
     * 使用js的方式给webView发送数据
     * @param webView WebView
     * @param js 传入的js字符串
     * @param callback 发送结果反馈，onError(Int?, String?)中的String为js的返回值
     */
    fun executeSendJS(webView: IHWebView, js: String, callback: IHSendDataToWebViewCallback) {
        // The web view is touched only inside this block, which runs on the main thread 800 ms
        // after the call, because WebView methods must be called on that thread.
        IHThreadUtils.executeInMainThreadWithDelay({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js) { returnData ->
                    if (returnData == "0") {
                        callback.onSuccess()
                    } else {
                        if (StringUtils.isNumeric(returnData)) {
                            // For example, a return of "3" gives onError(3, "3"), while "\"busy\""
                            // gives onError(null, "\"busy\"").
                            callback.onError(returnData.toInt(), returnData)
                        } else {
                            callback.onError(null, returnData)
                        }

                    }
                }
            } else {
                // On this path the callback is never called.
                webView.loadUrl(js) // 版本过低，直接调用 loadUrl(js)
            }
        }, 800L)
    }

    /**
     * 给WebView发送数据的方法
     * @param send Function1<IHBaseWebViewActivity, Unit>执行发送数据相关的操作
     * @param callback IHSendDataToWebViewCallback 发送结果反馈
     */
    fun sendToWebView(send: (IHBaseWebViewActivity) -> Unit, callback: IHSendDataToWebViewCallback) {
        val topActivity = IHActivityManager.getInstance().topActivity
        if (topActivity is IHBaseWebViewActivity) {
            // The callback is not used here, so reporting success or failure is left to send,
            // which runs off the main thread.
            IHThreadUtils.executeInNewThread { send(topActivity) }
        } else {
            callback.onError(
                IHWebKitErrorCode.SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR.code(),
                IHWebKitErrorCode.SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR.message()
            )
        }
    }
}
