/*
 * Routes URLs sent from a web page to registered scheme handlers and reports failures through the
 * supplied callback handler. A single shared handler list is tried in registration order, with the
 * built-in handler always first. The first handler that both matches the URL and reports it
 * handled stops the search. registerModule adds annotated module classes to the built-in handler.
 * An empty URL, or a URL that no handler handles, gets a status -1 callback and a false return.
 */
package com.zenritec.sdk.lib.webkit.jsbridge

import android.content.Context
import android.text.TextUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.handler.impl.IHSchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam

const val TAG = "IHWebKitEngine"

object IHWebKitEngine {

    private var debug: Boolean = false
    private val mHandlers: MutableList<ISchemeHandler> = mutableListOf()
    /**
     * Built-in handler; registerModule writes its modules here, and init places it at the head of
     * mHandlers.
     */
    private val mZenriTecHandler = IHSchemeHandler()

    /**
     * Added before any registerHandler call, so the built-in handler is always tried before
     * external handlers.
     */
    init {
        //添加自有的Handler
        mHandlers.add(mZenriTecHandler)
    }

    /**
     * 注册 Handler
     */
    fun registerHandler(handler: ISchemeHandler): IHWebKitEngine {
        // contains uses equals, so registering the same handler again is ignored and it keeps its
        // original position.
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler)
        }
        return this
    }

    /**
     * 注册模块
     * @param clazz 需要@WebKitModule注解的模块
     */
    fun registerModule(clazz: Class<*>): IHWebKitEngine {
        // Throws IHWebKitException from register when the class lacks @WebKitModule; a class
        // registered twice is only logged.
        mZenriTecHandler.register(clazz)
        return this
    }

    /**
     * 分发
     * @return true -> URL合法处理， false -> URL不合法或未处理
     */
    fun dispatch(
        context: Context, url: String?,
        assistParam: IHWebKitAssistParam,
        callbackHandler: IHWebKitCallbackHandler
    ): Boolean {
        // isEmpty covers both null and "", so every later step sees a non-empty URL.
        if (TextUtils.isEmpty(url)) {
            callbackHandler.invokeCallback(-1, -1, "url is empty")
            return false
        }
        L.d(TAG, ">>--------------------------------------------------------------------------------------------------------------------")
        L.d(TAG, "jsBridge->$url")

        url?.let {

            L.d(TAG, "jsBridge->$mHandlers")
            val iterator = mHandlers.iterator()
            while (iterator.hasNext()) {
                val handler = iterator.next()
                // A handler that matches but returns false does not stop the loop; the next
                // matching handler still gets the URL.
                if (handler.isMatch(context, url)) {
                    L.d(TAG, "jsBridge->handler:${handler.javaClass.name}")
                    if (handler.handle(context, url, assistParam, callbackHandler)) {
                        return true
                    }
                }
            }
            // Reached only when no handler returned true; execution then falls through to the
            // warning and returns false.
            callbackHandler.invokeCallback(-1, -1, "$url is invalid format")

        }
        L.w(TAG, "jsBridge->{$url} is not defined by sdk!!!")
        return false
    }
}
