/*
 * Contract for engine handlers: isMatch selects candidates, and handle returns true to end
 * dispatch or false to let the next handler try.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.handler

import android.content.Context
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

interface ISchemeHandler {

    fun isMatch(context: Context, url: String): Boolean
    fun handle(
        context: Context,
        url: String,
        assistParam: IHWebKitAssistParam,
        callbackHandler: IHWebKitCallbackHandler
    ): Boolean
}
