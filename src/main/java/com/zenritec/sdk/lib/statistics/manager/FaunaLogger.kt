/*
 * Notes a batch upload that the log server refused while the device was online (IHStatisticsManager
 * calls upload then); the rows stay stored for the next pass.
 */
package com.zenritec.sdk.lib.statistics.manager

import com.zenritec.sdk.lib.utils.L

object FaunaLogger {
    @JvmStatic
    fun upload() {
        L.w("Statistics_Log", "batch upload refused by the log server while online")
    }
}
