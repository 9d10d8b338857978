/*
 * Picks one host string at construction from the environment in IHCoreConfig; subclasses override
 * the per-environment methods, and all three return an empty string by default.
 */
package com.zenritec.sdk.lib.network.core

import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig

open class ZenriTecHostAdapter {

    var realHost: String = ""

    /**
     * The overrides run while the base class is being built, so they must not read the subclass's
     * own properties.
     */
    init {
        adapt()
    }

    private fun adapt() {
        // Any environment other than DEV or STAGING falls back to the production host.
        realHost = when (IHCoreConfig.getCurrentEnv()) {
            Env.DEV -> devHost()
            Env.STAGING -> stagingHost()
            Env.PRODUCT -> productionHost()
            else -> productionHost()
        }
    }

    open fun devHost(): String {
        return ""
    }

    open fun stagingHost(): String {
        return ""
    }

    open fun productionHost(): String {
        return ""
    }
}
