/*
 * Marks the time the privacy alert shows, until consent, as one in which the device's MAC address is not read.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context

object IHHookMacAddressUtils {

    @Volatile
    var isHooked = false
        private set

    fun hookMacAddress(context: Context) {
        isHooked = true
    }

    fun closeHookMacAddress() {
        isHooked = false
    }
}
