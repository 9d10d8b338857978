/*
 * Picks the pay base URL at call time from the SDK type reported by IHEnvironmentComponent. It
 * matches ForeignPayApiAdapter's hosts for types 6 and 4 and DomesticPayApiAdapter's hosts
 * otherwise.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.UtilsModule

class PayApiAdapter: ZenriTecHostAdapter() {
    // SDK types "6" and "4" use the foreign pay host
    override fun stagingHost(): String {
        // Any other SDK type value, for example 5, falls to the domestic staging URL.
        return if("6" == IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()) ||
            "4" == IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())){
            "https://fpaystg.sdkvendor-stg.example/v1/"
        }else{
            "https://pay.sdkvendor-stg.example/v1/";
        }
    }

    override fun productionHost(): String {
        return  if("6" == IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())  ||
            "4" == IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())){
            "https://fpay.sdkvendor.example/v1/"
        }else{
            "https://payapi.sdkvendor.example/v1/";
        }
    }

    /**
     * Dev ignores the SDK type and always returns the domestic dev host.
     */
    override fun devHost(): String {
        return  "https://pay-dev.dev.sdkvendor.example/v1/";
    }
}
