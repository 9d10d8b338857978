/* Stand-in for the SVGA player's cache naming (the player is not served): the md5 of a source. */
package com.zenritec.sdk.lib.svgaplayer

import java.security.MessageDigest

object SVGACache {
    fun buildCacheKey(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }
}
