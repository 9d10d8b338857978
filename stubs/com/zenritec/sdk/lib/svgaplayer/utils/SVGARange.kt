/* Stand-in for the SVGA player's frame range (the player is not served): the first and the last frame
 * an animation plays. */
package com.zenritec.sdk.lib.svgaplayer.utils

class SVGARange(val location: Int, val end: Int)
