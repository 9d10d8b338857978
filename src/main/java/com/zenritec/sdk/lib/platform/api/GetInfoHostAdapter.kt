/*
 * Supplies the per-environment base URLs that the app-info endpoint declared with this adapter is
 * sent to.
 */
package com.zenritec.sdk.lib.platform.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class GetInfoHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost() = "https://appadrcmd.studio.example/"

    override fun stagingHost() = "https://appadrcmd.studio-staging.example/"

    override fun devHost() = "https://10.3.246.56:8090/"
}
