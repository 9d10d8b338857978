/*
 * Gives the config API base host for each environment; production and staging each pick the
 * international host when IHAccountHostUtils reports the Abroad host type, and the domestic host
 * otherwise.
 */
package com.zenritec.sdk.lib.config.api

import com.zenritec.sdk.lib.account.constants.IHAccountHostType
import com.zenritec.sdk.lib.account.utils.IHAccountHostUtils
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHHostAdapter : ZenriTecHostAdapter() {
    /**
     * The development host is fixed and does not depend on the host type.
     */
    override fun devHost(): String {
        return "https://10.3.246.58/"
    }

    override fun productionHost(): String {
        return if (IHAccountHostUtils.getHostType() == IHAccountHostType.Abroad) {
            "https://intl.api.example/"
        } else {
            "https://api.example/"
        }
    }

    override fun stagingHost(): String {
        return if (IHAccountHostUtils.getHostType() == IHAccountHostType.Abroad) {
            "https://intl-staging.api.example/"
        } else {
            "https://staging.api.example/"
        }
    }
}
