/*
 * Platform helpers: whether another app of the family has a running process.
 */
package com.zenritec.sdk.lib.platform.utils

import android.app.ActivityManager
import android.content.Context

object PlatformUtil {

    @JvmStatic
    fun isAppAlive(context: Context, packageName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.runningAppProcesses?.any { it.processName == packageName } == true
    }
}
