/* Stand-in for the SVGA player's animation callback (the player is not served): told of each frame
 * shown, the end of a pass, a repeat, and a stop. */
package com.zenritec.sdk.lib.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
