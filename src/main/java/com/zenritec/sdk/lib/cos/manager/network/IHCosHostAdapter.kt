/*
 * Supplies the per-environment base URLs for ICos. It picks the production host from the running
 * app and returns fixed hosts for staging and development.
 */
package com.zenritec.sdk.lib.cos.manager.network

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.UtilsModule

class IHCosHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost(): String {
        // If either isObtevex or isAHaworld holds for the current app, the secondary gateway host
        // is used. Otherwise the primary one is returned.
        return if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())
            || IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())
        ) {
            "https://cos.secondary.example/"
        } else {
            "https://cos.primary.example/"
        }
    }

    override fun stagingHost(): String {
        return "https://staging-api.tertiary.example/"
    }

    override fun devHost(): String {
        return "http://dev-api.primary.example/"
    }
}
