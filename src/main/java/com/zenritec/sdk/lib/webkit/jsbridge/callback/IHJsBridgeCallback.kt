/*
 * Callback for a handled bridge URL, and a hook for when the web view closes.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.callback

interface IHJsBridgeCallback {

    /**
     *jsBridge 成功后的数据回调
     */
    fun handleUrlCallback(url: String?, callbackHandler: IHWebKitCallbackHandler)

    fun webViewOnClose()
}
