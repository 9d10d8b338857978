/*
 * Platform helpers: whether another app of the family may be running, and so receive a broadcast.
 */
package com.zenritec.sdk.lib.platform.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object PlatformUtil {

    /**
     * Since Android 5.1 the running-process list holds only this app's own processes, so another
     * app that is not listed counts as alive unless it is in the stopped state (never started, or
     * force-stopped), in which it has no process and receives no broadcast.
     */
    @JvmStatic
    fun isAppAlive(context: Context, packageName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        if (am.runningAppProcesses?.any { it.processName == packageName } == true) return true
        return try {
            context.packageManager.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_STOPPED == 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
