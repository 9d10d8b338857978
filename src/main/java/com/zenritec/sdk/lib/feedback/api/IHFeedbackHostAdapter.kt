/*
 * Supplies the feedback server host for each network environment; dev and staging resolve to the
 * same host.
 */
package com.zenritec.sdk.lib.feedback.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class IHFeedbackHostAdapter : ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://staging-api.feedback.example/"
    }

    override fun devHost(): String {
        return "https://staging-api.feedback.example/"
    }

    override fun productionHost(): String {
        return "https://prod-api.feedback.example/"
    }
}
