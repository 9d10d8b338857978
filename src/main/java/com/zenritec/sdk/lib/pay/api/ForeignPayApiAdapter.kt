/*
 * Supplies the foreign pay base URLs for each environment. PayApiAdapter returns the same staging
 * and production hosts when the SDK type is 6 or 4.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class ForeignPayApiAdapter: ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://fpaystg.sdkvendor-stg.example/v1/";
    }

    override fun productionHost(): String {
        return "https://fpay.sdkvendor.example/v1/";
    }

    override fun devHost(): String {
        return "https://fpay-dev.dev.sdkvendor.example/v1/";
    }

}
