/*
 * Persists update state in the "app_extra" IHSpStorage store: the last update info as a JSON
 * string, a reject count, and a reject timestamp. IHCheckUpdateRuleUtils reads the count and stamp
 * to gate permissive updates. The clear methods write -1, which the rule check reads as "no stamp"
 * and as a count below 2.
 */
package com.zenritec.sdk.module.update.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean

object IHCheckUpdateSPUtils {

    private val APP_EXTRA_INFO_SP_NAME = "app_extra"

    private val UPDATE_REJECT_TIME = "update_reject_time"

    private val REJECT_TIME_STAMP = "reject_time_stamp"

    private val APP_LAST_UPDATE_INFO = "last_update_info"

    fun saveLastUpdateInfo(updateInfo: String?) {
        // Stores the raw string as given, null included; getLastUpdateInfo parses it back with
        // Gson.
        IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME)
            .putString(APP_LAST_UPDATE_INFO, updateInfo)
    }


    fun getLastUpdateInfo(): AppUpdateInfoBean? {
        val updateInfoJson = IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME)
            .getString(APP_LAST_UPDATE_INFO)
        // A null or empty stored value yields null instead of reaching Gson.
        return if (!TextUtils.isEmpty(updateInfoJson)) { Gson().fromJson(updateInfoJson, AppUpdateInfoBean::class.java) } else { null }
    }

    fun saveRejectTimeStamp(timeStamp: Long) {
        IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).putLong(REJECT_TIME_STAMP, timeStamp)
    }


    fun getRejectTimeStamp(): Long {
        return IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).getLong(REJECT_TIME_STAMP)
    }

    fun clearRejectTimeStamp() {
        // -1 marks "no rejection recorded", which updateEnable checks explicitly.
        IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).putLong(REJECT_TIME_STAMP, -1)
    }

    fun saveUpdateRejectTime(rejectTime: Int) {
        IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).putInt(UPDATE_REJECT_TIME, rejectTime)
    }

    fun getUpdateRejectTime(): Int {
        return IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(UPDATE_REJECT_TIME)
    }

    fun clearUpdateRejectTime() {
        // -1 also passes the below-2 count test in updateEnable.
        IHSpStorage.getInstance(APP_EXTRA_INFO_SP_NAME).putInt(UPDATE_REJECT_TIME, -1)
    }
}
