/*
 * Overrides the three ZenriTecHostAdapter environment hooks so that dev, production and staging each
 * return a fixed base URL ending in a slash.
 */
package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * AccountForeignHostAdapter
 */
class AccountForeignHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://fapi-dev.dev.vendor.example/"
    }

    override fun productionHost(): String {
        return "https://fapi.vendor.example/"
    }

    override fun stagingHost(): String {
        return "https://fapistg.vendor-staging.example/"
    }
}
