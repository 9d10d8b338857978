/*
 * Wraps an API object in a proxy over its interfaces that forwards each call and logs its outcome
 * (success, or the error it threw) as an SDK-internal statistics event of the module.
 */
package com.zenritec.sdk.lib.statistics.utils

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

class StatisticsProxyUtils {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> statisticProxy(target: T, module: String, tag: String): T {
            return Proxy.newProxyInstance(target.javaClass.classLoader, target.javaClass.interfaces) { _, method, args ->
                val params = mutableMapOf("tag" to tag, "method" to method.name)
                try {
                    method.invoke(target, *(args ?: emptyArray())).also {
                        params["result"] = "success"
                    }
                } catch (e: InvocationTargetException) {
                    params["result"] = "fail"
                    params["error"] = e.targetException.toString()
                    throw e.targetException
                } finally {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(module, params)
                }
            } as T
        }
    }
}
