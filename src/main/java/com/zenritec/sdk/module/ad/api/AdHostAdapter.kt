/*
 * Supplies the ad API base URLs for production, staging and dev. It overrides ZenriTecHostAdapter's
 * three environment host methods.
 */
package com.zenritec.sdk.module.ad.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class AdHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost(): String {
        return "https://appadapi.sdkvendor.example/"
    }

    override fun stagingHost(): String {
        return "https://appadapi.sdkvendor-staging.example/"
    }

    override fun devHost(): String {
        return "https://10.3.246.56:8090/"
    }
}
