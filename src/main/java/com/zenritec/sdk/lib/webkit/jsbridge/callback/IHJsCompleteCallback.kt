/*
 * Receives the finished script string built by IHWebKitCallbackHandler.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.callback

interface IHJsCompleteCallback {

    /**
     * jsBridge 回调js
     */
    fun onCompletion(javascript: String)
}
