/*
 * Keeps two persisted flags: a three-state reset-device-ID check value in the default IHSpStorage,
 * and an install-report-finished flag in its own named storage, migrated from legacy
 * SharedPreferences when read.
 */
package com.zenritec.sdk.lib.base.utils

import android.content.Context
import android.content.SharedPreferences

import com.zenritec.sdk.lib.persistence.sp.IHSpStorage

object IHDeviceReportUtil {

    private const val REPORT_FINISHED_TAG = "appInstalled"
    private const val checkResetDeviceIDTag = "check_reset_device_id_tag"

    fun getCheckResetDeviceIDValue(): Boolean? {
        val value =
            IHSpStorage.getInstance().getString("check_reset_device_id_tag", "")
        // An empty string means nothing was saved and gives null; stored text other than "true"
        // (ignoring case) reads as false.
        return if (value.isNotEmpty()) {
            value.toBoolean()
        } else {
            null
        }
    }

    fun saveCheckResetDeviceIDValue(tag: Boolean) {
        IHSpStorage.getInstance().putString("check_reset_device_id_tag", tag.toString())
    }

    /**
     * Writes to the same named storage that isReportFinished reads and returns the storage's
     * success result.
     */
    fun saveReportFinishedTag(): Boolean {
        return IHSpStorage.getInstance(REPORT_FINISHED_TAG)
            .putBoolean(REPORT_FINISHED_TAG, true)
    }

    /**
     * Imports any value from the platform SharedPreferences file with the same name, then clears
     * that file so later calls find nothing to import; a null context or any exception gives
     * false.
     */
    fun isReportFinished(context: Context?): Boolean {
        try {
            if (context != null) {
                val oldPrefs =
                    context.getSharedPreferences(REPORT_FINISHED_TAG, Context.MODE_PRIVATE)
                val spStore = IHSpStorage.getInstance(REPORT_FINISHED_TAG)
                if (oldPrefs != null) {
                    spStore.importFromSharedPreferences(oldPrefs)
                    oldPrefs.edit().clear().apply()
                }
                return spStore.getBoolean(REPORT_FINISHED_TAG, false)
            }
        } catch (e: Exception) {
        }
        return false
    }
}
