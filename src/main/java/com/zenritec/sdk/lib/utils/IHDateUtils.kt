/*
 * Formats timestamps as dates.
 */
package com.zenritec.sdk.lib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object IHDateUtils {

    /**
     * Milliseconds since the epoch in the device's time zone, e.g. (0, "yyyy-MM-dd") gives
     * "1970-01-01" in UTC.
     */
    fun formatDateToString(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
