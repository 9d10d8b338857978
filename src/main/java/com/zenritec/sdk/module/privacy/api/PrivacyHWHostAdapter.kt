/*
 * Base URLs per environment for IHWPrivacyApi; the development host names an explicit port.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

class PrivacyHWHostAdapter: ZenriTecHostAdapter() {

   override fun productionHost() = "https://huawei.company.example/"

   override fun stagingHost() = "https://huawei.company-test.example/"

   override fun devHost(): String = "https://10.3.246.56:9007/"


}
