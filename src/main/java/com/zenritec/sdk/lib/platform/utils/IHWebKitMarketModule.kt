/*
 * Exposes a web-page action that reads the bundleid query parameter, passes it to
 * IHMarketUtils.gotoMarket and then reports success to the page.
 */
package com.zenritec.sdk.lib.platform.utils

import android.net.Uri

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler

@WebKitModule(desc = "跳转到市场")
class IHWebKitMarketModule {

    /**
     * 跳转到市场
     */
    @WebKitJSMethod(action = "open_app_in_store")
    fun gotoMarket(uri: Uri, callback: IHWebKitCallbackHandler) {
        // A missing bundleid becomes an empty string, so gotoMarket is still called.
        val packageName = uri.getQueryParameter("bundleid") ?: ""
        IHMarketUtils.gotoMarket(packageName)
        callback.invokeSuccessCallback()
    }
}
