/*
 * Holds fixed javascript: URLs that call page-side appear, disappear, resume, back and close
 * handlers, plus an action name for closing the SDK web view.
 */
package com.zenritec.sdk.lib.webkit.ui.constants

class IHJsConstants {
    /**
     * Members are compile-time constants, usable without an instance.
     */
    companion object {
        //fragment 出现
        const val JS_DID_APPEAR = "javascript:webviewDidAppear()"
        //fragment消失
        const val JS_DID_DIS_APPEAR = "javascript:webviewDidDisappear()"
        //activity回到前台
        const val JS_RESUME = "javascript:resumeWebview()"
        //android 左上角点击，或者手机上一页发送
        const val JS_BACK_WEB = "javascript:handleWebviewBack()"
        //action 关闭
        const val ACTION_SDK_WEB_VIEW_CLOSE = "ih_sdk_web_view_close"
        //web主动关闭JS发送
        const val JS_CLOSE_WEB = "javascript:handleCloseWindow()"
    }
}
