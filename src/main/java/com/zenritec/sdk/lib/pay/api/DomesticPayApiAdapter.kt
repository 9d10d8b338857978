/*
 * Supplies the domestic pay base URLs for dev, staging and production. Each ends in v1/, so
 * relative endpoint paths resolve beneath it.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class DomesticPayApiAdapter: ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://pay.sdkvendor-stg.example/v1/";
    }

    override fun productionHost(): String {
        return "https://payapi.sdkvendor.example/v1/";
    }

    override fun devHost(): String {
        return  "https://pay-dev.dev.sdkvendor.example/v1/";
    }

}
