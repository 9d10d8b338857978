/*
 * Reports success or failure, with optional code and message, of web view data sends.
 */
package com.zenritec.sdk.lib.webkit.ui.callback

interface IHSendDataToWebViewCallback {

    fun onSuccess()

    fun onError(code:Int?, message: String?)
}
