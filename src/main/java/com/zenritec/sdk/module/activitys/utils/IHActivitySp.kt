/*
 * Persists two timestamps as strings through SPUtils. The activity update time goes to a
 * preferences file chosen from the login state at every call, so a login or logout switches files,
 * while the last-open time lives in one shared file for all users. Null inputs to either save
 * method are ignored, leaving the stored value unchanged.
 */
package com.zenritec.sdk.module.activitys.utils

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.utils.persistence.SPUtils

object IHActivitySp {

    private const val ACTIVITY_UPDATE_TIME_KEY: String = "activity_update_time"
    private const val LAST_OPEN_ACTIVITY_TIME: String = "last_open"
    private const val GUEST_SP_FILE_NAME: String = "0"
    private const val APP_EXTRA_INFO_SP_NAME = "app_extra"


    /**
     * 获取数据存储的文件名
     */
    private fun getUserSPFileName(): String {
        // Example: a logged-in user with id 42 maps to app_extra_42, and a guest maps to
        // app_extra_0.
        return if (IHAccountComponent.getInstance().isLogin()) {
            "${APP_EXTRA_INFO_SP_NAME}_${IHAccountComponent.getInstance().getCurrentUserId()}"
        } else {
            "${APP_EXTRA_INFO_SP_NAME}_${GUEST_SP_FILE_NAME}"
        }
    }

    /**
     * 存储数据更新时间
     */
    fun saveActivityUpdateTime(updateTime: String?) {
        val fileName = getUserSPFileName()
        updateTime?.let {
            SPUtils.getInstance(fileName).put(ACTIVITY_UPDATE_TIME_KEY, it)
        }
    }

    /**
     * 获取数据更新时间
     */
    fun getActivityUpdateTime(): String {
        return SPUtils.getInstance(getUserSPFileName()).getString(ACTIVITY_UPDATE_TIME_KEY)
    }

    /**
     * 存储上次进入数据时间
     */
    fun saveLastOpenActivityTime(openTime: String?) {
        openTime?.let {
            SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(LAST_OPEN_ACTIVITY_TIME, it)
        }
    }

    /**
     * 获取上次进入数据时间
     */
    fun getLastOpenActivityTime(): String {
        return SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getString(LAST_OPEN_ACTIVITY_TIME)

    }

}
