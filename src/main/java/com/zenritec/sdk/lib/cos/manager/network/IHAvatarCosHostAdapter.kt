/*
 * Supplies the per-environment base URLs for IAvatarCos. Production switches between two hosts
 * depending on the running app, while staging and development return the same test host.
 */
package com.zenritec.sdk.lib.cos.manager.network

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.UtilsModule

class IHAvatarCosHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost(): String {
        // The secondary production host is returned when the current app reports isObtevex or
        // isAHaworld. Every other app gets the primary host.
        return if ((IHEnvironmentComponent.getInstance()
                .isObtevex(UtilsModule.getApp())
                    || IHEnvironmentComponent.getInstance()
                .isAHaworld(UtilsModule.getApp()))
        ) {
            "https://avatars.secondary.example/"
        } else {
            "https://avatars.primary.example/"
        }
    }

    override fun stagingHost(): String {
        return "https://api-test.dev.primary.example/"
    }

    override fun devHost(): String {
        return "https://api-test.dev.primary.example/"
    }
}
