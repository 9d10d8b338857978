/*
 * Rewrites a URL through a process-wide list of registered interceptors. The first interceptor
 * whose isIntercept accepts the URL returns the replacement; if none accepts it, the URL comes
 * back unchanged.
 */
package com.zenritec.sdk.lib.webkit.manager

import android.content.Context

/**
 * 通过拦截url
 *
 */
object IHWebKitHandleUrlManager {

    private val urlInterceptors = ArrayList<IUrlInterceptor>()

    fun addWebKitUrlParamInterceptor(interceptor: IUrlInterceptor) {
        urlInterceptors.add(interceptor)
    }

    //拦截URL
    fun handleUrlInterceptor(context: Context, url: String): String {
        // Interceptors are tried in the order they were added, so an earlier match hides later
        // ones.
        for (item in urlInterceptors) {
            if (item.isIntercept(context, url)) {
                return item.onIntercept(context, url)
            }
        }
        return url
    }

    interface IUrlInterceptor {
        fun isIntercept(context: Context, url: String): Boolean
        fun onIntercept(context: Context, url: String): String
    }


}
