/*
 * Builds the sorted parameter map sent with each statistics event. A fixed set of identity,
 * session and time fields is always written. Device, locale and network fields, plus the caller's
 * common parameters, are added only when tidy mode is off or IHStatisticsManager marks the event
 * for full parameters. The TreeMap keeps keys in ascending order, so iteration order is the same
 * on every call.
 */
package com.zenritec.sdk.lib.statistics.manager

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.oaid.IHOAIDComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHHarmonyUtils
import com.zenritec.sdk.lib.utils.IHMD5Utils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkUtils
import com.zenritec.sdk.lib.utils.TimeUtils

import java.util.TreeMap

/**
 * Description:generate request params
 */
class IHStatisticsParams {

    companion object {

        /**
         * Builds a new map on every call, so nothing is shared between calls. Example: in tidy
         * mode with an ordinary eventId, the result holds only the eleven fixed keys, from
         * appChannel to userId.
         */
        fun generateParam(context: Context, eventId: String, realEventId: String?, data: String?,
                          commonParams: Map<String, String>): TreeMap<String, String> {
            val params = TreeMap<String, String>()
            L.d("Statistics_Log", "[eventId:$eventId, realEventId:$realEventId] --(add unchanged params)")
            params["appId"] = IHCoreConfig.appId
            params["deviceId"] = IHDeviceUtils.deviceId
            params["sessionId"] = IHCoreConfig.appSession
            params["appChannel"] = IHCoreConfig.appChannel
            //核心SDK中的版本信息
            params["appVersion"] = IHAppUtils.appVersionName
            params["timestamp"] = TimeUtils.getCurrentServerTime().toString()
            // If commonParams has no userId, an empty string is stored, so the key is always
            // present.
            params["userId"] = commonParams["userId"].orEmpty()
            // A null or empty realEventId becomes an empty string, and data is handled the same
            // way below, so neither key is ever absent.
            val iHEventId = if (realEventId.isNullOrEmpty()) {
                ""
            } else {
                realEventId
            }
            params["realEventId"] = iHEventId
            params["eventId"] = eventId
            val iHData = if (data.isNullOrEmpty()) {
                ""
            } else {
                data
            }
            params["data"] = iHData
            params["tz"] = TimeUtils.getLocalTimeZoneValue().toString()
            // tidy模式下只添加不变性参数，除非特殊事件
            if (!IHStatisticsManager.isTidyMode() || IHStatisticsManager.isAddFullParamLog(eventId)) {
                L.d("Statistics_Log", "[eventId:$eventId, realEventId:$realEventId] --(add changed params(contain common param))")
                // Common parameters are merged after the fixed keys and overwrite any with the
                // same name, such as userId. The keys written below overwrite common ones in turn,
                // for example safeos or brand.
                params.putAll(commonParams)
                val safeOs = IHHttpUtils.getEncryptDeviceOs()
                params["safeos"] = safeOs
                val safeModel = IHHttpUtils.getEncyptDeviceModel()
                params["safemodel"] = safeModel
                params["groupId"] = IHDeviceUtils.getGroupId()
                val androidId = IHDeviceUtils.getAndroidId()
                // When no Android ID is available, androidUniqueId is left out rather than sent
                // empty.
                if (!TextUtils.isEmpty(androidId)) {
                    params["androidUniqueId"] = androidId!!
                }
                var oad = ""
                // Any Throwable from the OAID lookup leaves oad empty, so securityAllianceId is
                // skipped and the event is still built.
                try {
                    oad = IHOAIDComponent.getInstance().oaid
                } catch (e: Throwable) {
                    // 获取OAID失败时忽略
                }
                if (!TextUtils.isEmpty(oad)) {
                    // Only the MD5 of the OAID is sent, never the raw value; a null hash also
                    // drops the key.
                    val securityAllianceId = IHMD5Utils.encode(oad)
                    if (securityAllianceId != null) {
                        params["securityAllianceId"] = securityAllianceId
                    }
                }
                //分辨率
                params["resolution"] = IHScreenUtils.getScreenSizeStr(context)
                //是否是平板
                params["isPad"] = if (IHUtilHelper.getInstance().isPad()) "1" else "0"
                params["brand"] = Build.BRAND
                params["sdkversion"] = IHCoreConfig.sdkVersionName
                params["vpn"] = if (IHNetworkUtils.isVpnUsed(context)) "1" else "0";
                // 未指定渠道时默认为 2
                if (!params.containsKey("channel")) {
                    params["channel"] = "2"
                }
                params["lang"] = IHCoreConfig.language.value
                params["langregion"] = IHCoreConfig.country.value
                params["region"] = IHCoreConfig.getRegion().orEmpty()
                params["deviceos"] = if (IHHarmonyUtils.isHarmonyOs) "harmony" else "android";
                params["network"] = NetworkUtils.getDetailNetworkType().value
                params["bundleId"] = IHAppUtils.getPackageName().orEmpty()
            }
            L.d(IHStatisticsComponent.getInstance().getComponentName(), "generateParam params $params")
            return params
        }
    }
}
