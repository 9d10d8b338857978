/*
 * Returns the IHLog base URLs. Dev and staging point at the same host, and production has a
 * separate one.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * Description:普通埋点请求适配器
 */
class IHLogAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://log.sdkvendor-stage.example/"
    }

    override fun stagingHost(): String {
        return "https://log.sdkvendor-stage.example/"
    }

    override fun productionHost(): String {
        return "https://log.sdkvendor.example/"
    }
}
