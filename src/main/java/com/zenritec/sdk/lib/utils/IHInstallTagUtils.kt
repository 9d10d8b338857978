/*
 * Identifies the current installation of the app, so a reinstall reports a new tag.
 */
package com.zenritec.sdk.lib.utils

object IHInstallTagUtils {

    /**
     * The time (ms) the app was first installed on this device.
     */
    fun getInstallTag(): String {
        val app = UtilsModule.getApp()
        return app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime.toString()
    }
}
