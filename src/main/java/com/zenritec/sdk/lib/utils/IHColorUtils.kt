/*
 * Colours the utils layer paints with: the eye-comfort overlay laid over activities.
 */
package com.zenritec.sdk.lib.utils

import android.graphics.Color

object IHColorUtils {
    /**
     * A 20%-opaque amber that warms the screen and cuts its blue light.
     */
    val eyeComfortColor: Int = Color.argb(0x33, 0xFF, 0xA5, 0x00)
}
