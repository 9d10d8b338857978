/*
 * Logs the milliseconds since the previous print call, or since the object was initialised for the
 * first call, together with their running sum.
 */
package com.zenritec.sdk.lib.utils

import android.util.Log

object TimeConsumeUtils {
    private var totalStart: Long = 0
    /**
     * Example: initialised at 1000 and printed at 1250 logs consume 250, total 250; printed again
     * at 1400, it logs 150, total 400.
     */
    private var startTime = System.currentTimeMillis()
    @JvmStatic
    fun print(tag: String) {
        val currentTime = System.currentTimeMillis()
        val consume = currentTime - startTime
        totalStart += consume
        Log.d("TimeConsume", "$tag : consume:$consume total:$totalStart")
        startTime = currentTime
    }
}
