/*
 * Base URLs for IPushPrivacyApi per environment.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class PrivacyPushHostAdapter: ZenriTecHostAdapter()  {
    override fun productionHost(): String = "https://pushapi.company.example/"

    override fun stagingHost(): String = "https://pushapi.company-test.example/"

    /**
     * Development returns the staging host, so both environments reach the same push server.
     */
    override fun devHost(): String = "https://pushapi.company-test.example/"

}
