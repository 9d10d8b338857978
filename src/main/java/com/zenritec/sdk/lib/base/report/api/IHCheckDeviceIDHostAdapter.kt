/*
 * Supplies the per-environment base URLs for the device-ID check API; staging and dev share one
 * host, while production has its own.
 */
package com.zenritec.sdk.lib.base.report.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHCheckDeviceIDHostAdapter : ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://staging-adapi.vendor-staging.example/"
    }

    override fun devHost(): String {
        return "https://staging-adapi.vendor-staging.example/"
    }

    override fun productionHost(): String {
        return "https://adapi.vendor.example/"
    }
}
