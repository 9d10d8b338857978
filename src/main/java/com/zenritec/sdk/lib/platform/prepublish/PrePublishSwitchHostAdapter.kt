/*
 * Supplies the production and staging base addresses for IPrePublishSwitch. Each ends with a slash
 * so that relative paths like v1/get_hide_entry are appended to it.
 */
package com.zenritec.sdk.lib.platform.prepublish

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class PrePublishSwitchHostAdapter : ZenriTecHostAdapter() {
    override fun productionHost(): String {
        return "https://api.prepublish.example/"
    }

    override fun stagingHost(): String {
        return "https://api-staging.prepublish.example/"
    }
}
