/*
 * Finds implementations of a component type on first request and caches them under the trimmed
 * keys of their Component annotation. The first request for a class scans the main thread's
 * context class loader through ComponentLoader. Later requests for that class read only the cache,
 * even for keys that were not found.
 */
package com.zenritec.sdk.lib.router.component.manager

import android.os.Looper
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.router.loader.ComponentLoader

object ComponentManager {

    private val mComponent: MutableMap<Class<*>, MutableMap<String, Any>> =
        mutableMapOf<Class<*>, MutableMap<String, Any>>()

    @Synchronized
    fun <T> getComponent(key: String, clazz: Class<T>): T {
        val requestResult = if (mComponent.containsKey(clazz)) {
            // 缓存已加载数据，直接取用
            mComponent[clazz]?.get(key)
        } else {
            // 扫描加载数据
            loadComponent(key, clazz)
        }
        // An unregistered key gives null, which is passed through the unchecked cast to T.
        return requestResult as T
    }

    private fun <T> loadComponent(targetKey: String? = null, clazz: Class<T>): T? {
        // ******* 主线程生命周期使用一个ClassLoader *******
        // 扫描指定ClassLoader下内容
        val result = ComponentLoader.load(
            clazz,
            Looper.getMainLooper().thread.contextClassLoader
        )
        val map = mutableMapOf<String, Any>()
        var targetComponent: T? = null

        // 加载类并缓存
        for (component in result) {
            (component as Any).javaClass.getAnnotation(Component::class.java)?.keys?.map {
                // If two keys match after trimming, even across different implementations, a
                // RuntimeException is thrown before the map is stored, so nothing is cached for
                // that class.
                if (map.containsKey(it.trim())) {
                    throw RuntimeException("$clazz have the save key ${it.trim()}")
                } else {
                    // Keys are compared after trimming, so the annotation key " pay " matches the
                    // request "pay".
                    if (targetKey != null && it.trim() == targetKey) {
                        targetComponent = component
                    }
                    map[it.trim()] = component
                }
            }
        }
        mComponent[clazz] = map
        return targetComponent
    }
}
