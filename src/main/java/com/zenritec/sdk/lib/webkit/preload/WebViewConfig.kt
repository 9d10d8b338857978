/*
 * Holds the cache directory and cache size for a WebView, built through a mutable Builder whose
 * build call fills any unset value with a default under the context's external cache directory.
 */
package com.zenritec.sdk.lib.webkit.preload

import android.content.Context
import java.io.File

class WebViewConfig(
        val context: Context,
        /**
         * WebView缓存文件
         */
        val cacheFile: File,
        /**
         * WebView缓存大小
         */
        val cacheSize: Long) {

    data class Builder(var cacheFile: File? = null,
                       var cacheSize: Long? = null) {

        fun cacheFile(cacheFile: File) = apply { this.cacheFile = cacheFile }

        fun cacheSize(cacheSize: Long) = apply { this.cacheSize = cacheSize }

        fun build(context: Context): WebViewConfig {
            if (cacheFile == null) {
                cacheFile = File(context.externalCacheDir, "ih_sdk_web_view_cache")
            }
            if (cacheSize == null) {
                // Defaults to 1024 × 1024 × 1000 = 1,048,576,000 bytes; the toLong keeps the
                // product in Long.
                cacheSize = 1024 * 1024 * (1000).toLong()
            }
            return WebViewConfig(context, cacheFile!!, cacheSize!!)
        }
    }
}
