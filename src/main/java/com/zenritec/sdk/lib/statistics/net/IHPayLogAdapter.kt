/*
 * Returns the IHPayStatusLog base URLs, each ending in v1/, so the relative report_log path
 * resolves beneath that segment.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * Description:支付埋点请求适配器
 */
class IHPayLogAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://10.3.246.56:8092/v1/"
    }

    override fun stagingHost(): String {
        return "https://pay.sdkvendor-stage.example/v1/"
    }

    override fun productionHost(): String {
        return "https://payapi.sdkvendor.example/v1/"
    }
}
