/*
 * Parse callback that wraps a parsed SVGA video in a drawable, puts it on the given view and
 * starts playing it.
 */
package com.zenritec.sdk.module.recommend

import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity

class WideViewParseCompletion(private val svgaImageView: SVGAImageView?) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem)
        // With a null view both calls do nothing, so the parsed video is dropped.
        svgaImageView?.setImageDrawable(drawable)
        svgaImageView?.startAnimation()
    }

    /**
     * Parse errors are ignored, which leaves the view unchanged.
     */
    override fun onError() {
    }
}
