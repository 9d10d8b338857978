/*
 * Supplies the dev, staging and production root URLs for the update-check API, one per
 * environment, each ending in a slash.
 */
package com.zenritec.sdk.module.update.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHCheckUpdateHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return "https://10.3.246.56:8090/"
    }

    override fun stagingHost(): String {
        return "https://config.staging.example/"
    }

    override fun productionHost(): String {
        return "https://config.production.example/"
    }
}
