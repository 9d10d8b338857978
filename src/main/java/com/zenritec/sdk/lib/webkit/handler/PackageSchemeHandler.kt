/*
 * Routes URLs that are addressed to this app itself. A URL matches when it begins with this app's
 * package name plus "://", or with a package listed for the current app id. handle first passes
 * the URL through the URL interceptor. It then either forwards a nested "scheme" query parameter
 * back into the engine's dispatch, or hands the whole intercepted URL to the component's JS bridge
 * callback.
 */
package com.zenritec.sdk.lib.webkit.handler

import android.content.Context
import android.net.Uri

import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.jsbridge.IHWebKitEngine
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.jsbridge.exception.IHWebKitException
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam
import com.zenritec.sdk.lib.webkit.manager.IHWebKitHandleUrlManager

import java.lang.reflect.InvocationTargetException

class PackageSchemeHandler : ISchemeHandler {

    companion object {
        const val SCHEME = "scheme"
    }

    /**
     * Extra package names, keyed by app id, whose "://" URLs are also treated as this app's own;
     * only app id "1" has entries.
     */
    private val appPackagesMap = mapOf("1" to arrayListOf("com.hongen.app.word", "com.hongen.app.word.local"))

    override fun isMatch(context: Context, url: String): Boolean {
        return isAppHandleScheme(url, context)
    }

    /**
     * An app id that is null or not in the map adds no extra schemes, so only the own-package
     * prefix can match.
     */
    private fun isAppHandleScheme(scheme: String, context: Context): Boolean {
        if (scheme.startsWith("${context.packageName}://")) return true

        val appId = IHCoreConfig.getAppId()
        val schemes = appPackagesMap[appId]
        schemes?.forEach {
            if (scheme.startsWith("$it://")) return true
        }
        return false
    }

    @Throws(
        IHWebKitException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun handle(context: Context, url: String, assistParam: IHWebKitAssistParam, callbackHandler: IHWebKitCallbackHandler): Boolean {
        //拦截自定义的scheme，判断是否有scheme参数
        val handleUrl = IHWebKitHandleUrlManager.handleUrlInterceptor(context, url)

        val parse = Uri.parse(handleUrl)
        val scheme = parse.getQueryParameter(SCHEME)
        // With no scheme parameter, the intercepted URL goes to the registered jsBridgeCallback.
        // If none is registered, nothing runs, but true is still returned.
        return if (scheme.isNullOrEmpty()) {
            IHWebKitComponent.getInstance().getJsBridgeCallback()?.handleUrlCallback(
                handleUrl, callbackHandler
            )
            true
        } else {
            IHWebKitEngine.dispatch(context, parse.getQueryParameter(SCHEME), assistParam, callbackHandler)
        }
    }
}
