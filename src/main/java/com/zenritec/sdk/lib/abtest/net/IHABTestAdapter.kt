/*
 * Supplies per-environment base URLs for IHABTest; development and staging return the same host,
 * and production returns a different one.
 */
package com.zenritec.sdk.lib.abtest.net

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHABTestAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://abtest.sdkhost-dev.example/"
    }

    override fun stagingHost(): String {
        return "https://abtest.sdkhost-dev.example/"
    }

    override fun productionHost(): String {
        return "https://abtest.sdkhost.example/"
    }
}
