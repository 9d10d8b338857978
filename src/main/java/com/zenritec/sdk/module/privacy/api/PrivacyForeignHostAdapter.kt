/*
 * Supplies the overseas privacy service's base URL for each of the production, staging and
 * development environments.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class PrivacyForeignHostAdapter : ZenriTecHostAdapter() {
    /**
     * Each value ends with a slash, as Retrofit base URLs require.
     */
    override fun productionHost(): String = "https://fapi.company.example/"

    override fun stagingHost(): String  = "https://fapistg.company-test.example/"

    override fun devHost(): String = "https://203.0.113.10:443/"
}
