/*
 * Extends ZenriTecHostAdapter with one fixed base URL for each of the development, staging and
 * production environments.
 */
package com.zenritec.sdk.module.recommend.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class RecommendHostAdapter : ZenriTecHostAdapter() {

    override fun devHost(): String {
        return "https://10.3.246.56:8090/"
    }

    override fun stagingHost(): String {
        return "https://api-staging.example/"
    }

    override fun productionHost(): String {
        return "https://api.example/"
    }
}
