/*
 * Base URLs per environment for IPrivacyApi, the domestic privacy version and agreement service.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class PrivacyHostAdapter: ZenriTecHostAdapter() {

   override fun productionHost() = "https://api.company.example/"

   override fun stagingHost() = "https://passport.company-test.example/"

   override fun devHost(): String = "https://passport-dev.dev.company.example/"


}
