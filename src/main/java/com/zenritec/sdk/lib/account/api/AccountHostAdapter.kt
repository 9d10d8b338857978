/*
 * Uses the same three environment overrides for the host adapter that IAccountApi names in its
 * ZenriTecHost annotation, each returning a fixed base URL.
 */
package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class AccountHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://passport-dev.dev.vendor.example/"
    }

    override fun productionHost(): String {
        return "https://api.vendor.example/"
    }

    override fun stagingHost(): String {
        return "https://passport.vendor-staging.example/"
    }
}
