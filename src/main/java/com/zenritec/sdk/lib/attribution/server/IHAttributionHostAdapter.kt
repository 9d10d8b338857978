/*
 * Supplies the base URL for each environment to the network layer's host adapter, which
 * IHAttributionServerApi selects through its ZenriTecHost annotation.
 */
package com.zenritec.sdk.lib.attribution.server

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * 媒体上报接口域名类
 */
class IHAttributionHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "http://10.3.246.59:8099/"
    }

    override fun stagingHost(): String {
        return "https://staging-adapi.vendor.example/"
    }

    override fun productionHost(): String {
        return "https://ad.vendor.example/"
    }

}
