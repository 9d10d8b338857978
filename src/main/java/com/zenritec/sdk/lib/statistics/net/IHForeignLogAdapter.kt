/*
 * Returns the IHForeignLog base URLs. Dev and staging share one host, while production uses its
 * own.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * Description:国外埋点-请求适配器
 */
class IHForeignLogAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://log.sdkvendor-stage.example/"
    }

    override fun stagingHost(): String {
        return "https://log.sdkvendor-stage.example/"
    }

    override fun productionHost(): String {
        return "https://flog.sdkvendor.example/"
    }
}
