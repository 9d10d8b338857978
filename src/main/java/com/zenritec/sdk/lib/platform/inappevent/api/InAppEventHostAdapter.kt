/*
 * Supplies the in-app event API's production and staging base URLs, each ending in a slash so
 * relative request paths append cleanly.
 */
package com.zenritec.sdk.lib.platform.inappevent.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class InAppEventHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost(): String {
        return "https://api.platform.example/"
    }

    override fun stagingHost(): String {
        return "https://api-test.staging.platform.example/"
    }
}
