/*
 * Gives IGoogleVerifyApi, through its ZenriTecHost annotation, a separate base URL for staging, dev
 * and production.
 */
package com.zenritec.library.accountsdk.google.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class GoogleVerifyHostAdapter : ZenriTecHostAdapter(){

    /**
     * Each host ends in a slash so that relative Retrofit paths resolve beneath it.
     */
    override fun stagingHost(): String {
        return "https://fpaystg.payhost-staging.example/"
    }

    override fun devHost(): String {
        return "https://fpay-dev.dev.payhost.example/"
    }

    override fun productionHost(): String {
        return "https://fpay.payhost.example/"
    }

}
