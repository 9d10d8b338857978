/*
 * Supplies the ad-fetch client's base URLs for production, staging and dev by overriding the three
 * host hooks of ZenriTecHostAdapter.
 */
package com.zenritec.sdk.module.ad.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * 广告拉取接口管理
 */
class AdClientHostAdapter: ZenriTecHostAdapter() {

    override fun productionHost(): String {
        return "https://ad.sdkvendor.example/"
    }

    override fun stagingHost(): String {
        return "https://ad.sdkvendor-staging.example/"
    }

    override fun devHost(): String {
        return "http://10.3.246.59:8099/"
    }
}
