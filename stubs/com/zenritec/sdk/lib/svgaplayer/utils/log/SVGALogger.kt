/* Stand-in for the SVGA player's log switch (the player is not served). */
package com.zenritec.sdk.lib.svgaplayer.utils.log

import android.util.Log

object SVGALogger {
    private var enabled = false

    fun setLogEnabled(isEnabled: Boolean): SVGALogger {
        enabled = isEnabled
        return this
    }

    internal fun info(message: String) {
        if (enabled) Log.i("SVGAPlayer", message)
    }
}
