/*
 * Exposes a JavaScript bridge action to web pages: the "show_event" action calls showActivityPage,
 * which opens the event view through IHActivitysComponent and only logs its close, finish and
 * error callbacks.
 */
package com.zenritec.sdk.module.activitys.webkit

import android.app.Activity
import android.content.Context

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.module.activitys.IHActivitysComponent

@WebKitModule(desc = "运营相关")
class IHWebKitOperationModule {

    @WebKitJSMethod(action = "show_event")
    fun showActivityPage(context: Context) {
        // The passed context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        IHActivitysComponent.getInstance().showEventView(context as Activity, object : IHWebViewCallback {

            override fun onClose() {
                L.i("close event view.")
            }

            override fun onFinish(url: String?) {
                L.i("onFinish event view. $url")
            }

            override fun onError(url: String?, errorCode: Int, description: String?) {
                L.i("onError event view.$url $errorCode $description")
            }
        })
    }
}
