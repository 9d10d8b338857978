/*
 * Supplies the IHBatchLog base URL for each environment. In production, a getSDKType value of "6"
 * or "4" for the application selects the second host, and any other value selects the default
 * host. The dev and staging hosts are fixed.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 * Description:IHBatchLog请求适配器
 */
class IHBatchLogAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://10.3.246.58:8094/"
    }

    override fun stagingHost(): String {
        return "https://log.sdkvendor-stage.example/"
    }

    override fun productionHost(): String {
        return if ("6" != IHEnvironmentComponent.getInstance()
                .getSDKType(UtilsModule.getApp()) && "4" != IHEnvironmentComponent.getInstance()
                .getSDKType(UtilsModule.getApp())) {
            "https://logapi.sdkvendor.example/"
        } else {
            "https://logapi.otherbrand.example/"
        }
    }
}
