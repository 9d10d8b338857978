/* A view of a web page's title bar that shows the page's load progress (0-100). */
package com.zenritec.sdk.lib.webkit.ui.titlebar

interface IWebViewProgressProvider {
    fun onProgress(progress: Int)
}
