/*
 * Gives production and staging base URLs for the gray-mode config call and overrides no
 * development host.
 */
package com.zenritec.sdk.lib.platform.config

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHBLACKConfigAdapter: ZenriTecHostAdapter() {
    override fun productionHost(): String = "https://sdk.studio.example/"

    override fun stagingHost(): String = "https://sdk.studio-staging.example/"

}
