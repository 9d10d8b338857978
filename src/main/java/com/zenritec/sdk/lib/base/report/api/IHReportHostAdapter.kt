/*
 * Supplies per-environment base URLs for the report API; unlike the device-ID check adapter, dev
 * points at a plain-HTTP address in a private network range.
 */
package com.zenritec.sdk.lib.base.report.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHReportHostAdapter : ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://staging-adapi.vendor-staging.example/"
    }

    override fun devHost(): String {
        return "http://10.3.246.59:8099/"
    }

    override fun productionHost(): String {
        return "https://ad.vendor.example/"
    }
}
