/*
 * Reports, once switched on, whether each of the SDK's own client apps that the platform knows of is
 * installed, as statistics event IHCompetitorConstant.COMPETITIVE_APP_EVENT_ID. No list of competitor
 * apps ships with the SDK, so that report has nothing to send.
 */
package com.zenritec.sdk.lib.competitor

import com.zenritec.sdk.lib.competitor.constant.IHCompetitorConstant
import com.zenritec.sdk.lib.platform.modular.SupportAppInfoManager
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.UtilsModule

class IHCompetitorComponent private constructor() : IHCompetitorApi {

    companion object {
        private val instance = IHCompetitorComponent()

        @JvmStatic
        fun getInstance(): IHCompetitorComponent = instance
    }

    @Volatile
    private var uploadEnable = false

    override fun setUploadEnable(enable: Boolean) {
        uploadEnable = enable
    }

    override fun uploadCompetitorAppInstallEvent() {
        upload(emptyList())
    }

    override fun uploadIHAppInstallEvent() {
        upload(SupportAppInfoManager.getInstance().mSupportAppInfos?.keys?.filterNotNull() ?: emptyList())
    }

    private fun upload(packages: List<String>) {
        if (!uploadEnable) {
            return
        }
        val pm = UtilsModule.getApp().packageManager
        for (packageName in packages) {
            val installed = try {
                pm.getPackageInfo(packageName, 0) != null
            } catch (e: Exception) {
                false
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                IHCompetitorConstant.COMPETITIVE_APP_EVENT_ID,
                mapOf("package" to packageName,
                    "status" to if (installed) IHCompetitorConstant.INSTALL else IHCompetitorConstant.UNINSTALL)
            )
        }
    }
}
