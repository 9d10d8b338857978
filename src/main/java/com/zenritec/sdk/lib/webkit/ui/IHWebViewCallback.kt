/* What a caller of showWebView hears about the page it opened: loaded, failed, closed. */
package com.zenritec.sdk.lib.webkit.ui

interface IHWebViewCallback {
    fun onFinish(url: String?)
    fun onError(url: String?, code: Int, message: String?)
    fun onClose()
}
