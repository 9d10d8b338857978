/*
 * Supplies base URLs for the region service in each environment; development and staging share one
 * test host, while the production host depends on the app's brand.
 */
package com.zenritec.sdk.lib.platform.api

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.UtilsModule

class RegionHostAdapter : ZenriTecHostAdapter() {
    /**
     * Picks the brand-specific host when the environment component reports isObtevex or isAHaworld
     * for the current app, and the default host otherwise; the check runs again on every call and
     * is not cached.
     */
    override fun productionHost(): String {
        return if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())
          ||  IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())) {
            "https://region.kidsbrand.example/"
        }else {
            "https://region.studio.example/"
        }
    }

    override fun devHost() = "https://api-test.dev.studio.example/ip_analysis/"

    override fun stagingHost() = "https://api-test.dev.studio.example/ip_analysis/"
}
