/*
 * Supplies the mall service's base address for the development, staging and production
 * environments by overriding the three host hooks of ZenriTecHostAdapter.
 */
package com.zenritec.sdk.module.mall.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * des：商城的域名
 */
class IHMallHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "http://203.0.113.10:9014/"
    }

    override fun productionHost(): String {
        return "https://api.mall-prod.example/"
    }

    override fun stagingHost(): String {
        return "https://api.mall-staging.example/"
    }
}
