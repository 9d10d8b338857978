/*
 * Chooses whether account requests go to the domestic or the abroad host. The choice depends on
 * the SDK type string from IHEnvironmentComponent and, for type "1", on the channel of the
 * logged-in account.
 */
package com.zenritec.sdk.lib.account.utils

import android.content.Context
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.constants.IHAccountHostType
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType
import com.zenritec.sdk.lib.utils.UtilsModule

object IHAccountHostUtils {

    fun getHostType(): IHAccountHostType {
        val environmentComponent = IHEnvironmentComponent.getInstance()
        val application: Context = UtilsModule.getApp()
        val sdkType = environmentComponent.getSDKType(application)
        // Domestic is the default. It is kept for any sdkType not listed below and for type "1"
        // when nobody is logged in.
        var result = IHAccountHostType.Domestic
        // Types "4" and "6" map to Abroad; types "2" and "3" map to Domestic, the same as the
        // default.
        when (sdkType) {
            "4" -> {
                result = IHAccountHostType.Abroad
            }
            "2" -> {
                result = IHAccountHostType.Domestic
            }
            "6" -> {
                result = IHAccountHostType.Abroad
            }
            "3" -> {
                result = IHAccountHostType.Domestic
            }
            "1" -> {
                // For type "1" the host follows the current account's channel; a null account
                // passes a null channel type to isOverSeaChannel.
                val isLogin = IHAccountComponent.getInstance().isLogin()
                if (isLogin) {
                    //登陆过,继续使用上次登陆时的渠道
                    val account = IHAccountComponent.getInstance().getCurrentAccount()
                    val isOverSeaChannel = IHChannelType.isOverSeaChannel(account?.channelType)
                    //如果是海外的渠道,使用海外服务器,如果是国内的渠道,使用国内服务器
                    result = if (isOverSeaChannel) {
                        IHAccountHostType.Abroad
                    }else {
                        IHAccountHostType.Domestic
                    }
                }
            }
        }
        return result
    }

}
