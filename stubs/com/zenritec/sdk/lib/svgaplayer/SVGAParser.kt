/* Stand-in for the SVGA player's parser (the player is not served): reads the source (URL, asset or
 * stream) on its pool and answers on the main thread, a placeholder animation for bytes read, onError
 * for a source that can't be read. */
package com.zenritec.sdk.lib.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zenritec.sdk.lib.svgaplayer.utils.log.SVGALogger
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class SVGAParser(context: Context?) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    companion object {
        private var threadPoolExecutor = Executors.newCachedThreadPool() as ThreadPoolExecutor
        private val shared = SVGAParser(null)

        fun setThreadPoolExecutor(executor: ThreadPoolExecutor) {
            threadPoolExecutor = executor
        }

        fun shareParser(): SVGAParser = shared
    }

    private var mContext = context?.applicationContext
    private var frameWidth = 0
    private var frameHeight = 0

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun setFrameSize(frameWidth: Int, frameHeight: Int) {
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        decode(url.toString(), callback) { url.openStream() }
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        decode(name, callback) { mContext!!.assets.open(name) }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?) {
        decode(cacheKey, callback) { inputStream }
    }

    /**
     * Any non-empty bytes give a placeholder, even bytes that hold no animation, where the
     * library's parser calls onError for data it cannot decode; here only an empty or unreadable
     * source gives onError.
     */
    private fun decode(source: String, callback: ParseCompletion?, open: () -> InputStream) {
        threadPoolExecutor.execute {
            val read = try {
                open().use { it.readBytes().isNotEmpty() }
            } catch (e: Exception) {
                false
            }
            SVGALogger.info("decode $source: ${if (read) "placeholder" else "failed"}")
            Handler(Looper.getMainLooper()).post {
                if (read) {
                    callback?.onComplete(SVGAVideoEntity(if (frameWidth > 0) frameWidth else 100, if (frameHeight > 0) frameHeight else 100))
                } else {
                    callback?.onError()
                }
            }
        }
    }
}
