/*
 * Derives a region string, either "Domestic", "Abroad" or the configured IHCoreConfig.region, from
 * the SDK type, app channel, app id and login state. regionType dispatches on the SDK type. Type
 * "1" defers to getAppSDKRegionType, and abroadRegion supplies the abroad value unless the
 * configuration names another region.
 */
package com.zenritec.sdk.lib.account.utils

import android.text.TextUtils

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 *
 * 区域判断工具类 (判断用的是海外版 还是 国内版)
 */
object IHRegionUtils {
    /**
     * 获取当前地址的类型  "Abroad" "Domestic"
     * Domestic  区域标识为国内版
     * Abroad    区域标识为国外版
     */
    val regionType: String
        get() {
            val ihSDKType = IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())
            // Types "2", "3" and any unlisted value give "Domestic", and "4" and "6" take
            // abroadRegion.
            return when (ihSDKType) {
                "1" -> {
                    getAppSDKRegionType()
                }
                "2", "3" -> {
                    "Domestic"
                }
                "4",
                "6" -> {
                    abroadRegion
                }
                else -> {
                    "Domestic"
                }
            }
        }

    /**
     * App 版本的 sdk   在oversea的渠道返回海外区域
     * 排除特殊渠道 如 海外的 谷歌
     */
    private fun getAppSDKRegionType(): String {
        // The "google" channel, matched case-insensitively, is checked before any app id.
        return if (IHCoreConfig.appChannel.equals("google", ignoreCase = true)) {
            abroadRegion
        } else if (TextUtils.equals(IHCoreConfig.appId, "4") ||
                TextUtils.equals(IHCoreConfig.appId, "12") ||
                TextUtils.equals(IHCoreConfig.appId, "13") ||
                TextUtils.equals(IHCoreConfig.appId, "14") ||
                TextUtils.equals(IHCoreConfig.appId, "18")) {
            "Domestic"
        } else if (TextUtils.equals(IHCoreConfig.appId, "11")) {
            "Abroad"
        } else {
            // Here the app id matched no listed value. A logged-in account whose channelType is an
            // oversea channel gives "Abroad".
            val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()
            if (IHAccountComponent.getInstance().isLogin() && currentAccount != null && IHChannelType.isOverSeaChannel(currentAccount.channelType)) {
                "Abroad"
            } else {
                val coreRegion = IHCoreConfig.region
                // Otherwise the configured region is used, and "Domestic" when it is null.
                coreRegion ?: "Domestic"
            }
        }
    }

    /**
     * 海外
     */
    private val abroadRegion: String
        private get() {
            val region = IHCoreConfig.region
            // A null region or "Domestic" gives "Abroad", while any other configured value, e.g.
            // "X", is returned unchanged.
            return if (region == null || region == "Domestic") {
                "Abroad"
            } else region
        }
}
