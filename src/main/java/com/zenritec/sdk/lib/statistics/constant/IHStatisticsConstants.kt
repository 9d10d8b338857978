/*
 * What the batch upload sends beside its file: packLogContent, the fields that the rows of one batch
 * share (app, device, user, channel, time), in the rows' own key=value& form.
 */
package com.zenritec.sdk.lib.statistics.constant

import android.content.Context
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import java.util.TreeMap

object IHStatisticsConstants {

    fun packLogContent(context: Context, timestamp: String, userId: String?, channel: String): String {
        val params = TreeMap<String, String>()
        params["appId"] = IHCoreConfig.appId
        params["appVersion"] = IHAppUtils.getAppVersionName()
        params["channel"] = channel
        params["deviceId"] = IHDeviceUtils.getDeviceId()
        params["packageName"] = context.packageName
        params["timestamp"] = timestamp
        params["userId"] = userId.orEmpty()
        return IHHttpUtils.extParamToUri(params)
    }
}
