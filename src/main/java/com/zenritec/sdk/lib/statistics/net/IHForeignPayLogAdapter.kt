/*
 * Returns the IHForeignPayStatusLog base URLs, each ending in v1/, so Retrofit resolves report_log
 * beneath that segment.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * Description:国外支付埋点-请求适配器
 */
class IHForeignPayLogAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://203.0.113.81:8082/v1/"
    }

    override fun stagingHost(): String {
        return "https://fpaystg.sdkvendor-stage.example/v1/"
    }

    override fun productionHost(): String {
        return "https://fpay.sdkvendor.example/v1/"
    }
}
