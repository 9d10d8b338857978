/*
 * Supplies the H5 commerce base URLs. Unlike the pay adapters, these end at the host root, so each
 * endpoint path carries its own version prefix.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class H5PayApiAdapter: ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://ecapi.sdkvendor-stg.example/";
    }

    override fun productionHost(): String {
        return "https://ecapi.sdkvendor.example/";
    }

    override fun devHost(): String {
        return "https://ecapi.sdkvendor-stg.example/";
    }

}
