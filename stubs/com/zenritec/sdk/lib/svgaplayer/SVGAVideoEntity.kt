/* Stand-in for a decoded SVGA animation (the player is not served; the .svga art is not decoded): its
 * size, frame rate and frame count, shown as a placeholder by SVGADrawable. */
package com.zenritec.sdk.lib.svgaplayer

class SVGAVideoEntity(width: Int, height: Int) {

    class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)

    val videoSize = SVGARect(0.0, 0.0, width.toDouble(), height.toDouble())
    val FPS = 20
    val frames = 40
}
