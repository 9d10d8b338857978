/*
 * Gives the benefit API one base URL for each of the dev, staging and production hooks of
 * ZenriTecHostAdapter, and each URL ends in a slash so relative paths resolve under it.
 */
package com.zenritec.sdk.module.benefit.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class BenefitHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://203.0.113.56:9003/v1/"
    }

    override fun stagingHost(): String {
        return "https://rewards.staging.example/v1/"
    }

    override fun productionHost(): String {
        return "https://rewards.example/v1/"
    }
}
