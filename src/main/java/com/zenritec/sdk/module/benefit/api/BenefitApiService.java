/*
 * Lazily builds and caches one API proxy per interface from the shared net client, creating each
 * under a class lock on its first request and reusing it afterwards. The fields are public and
 * non-final, so a value assigned directly replaces what the getters return.
 */
package com.zenritec.sdk.module.benefit.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

public class BenefitApiService {

    public static IBenefitApi benefitService = null;
    public static IAuthLoginApi authLoginService = null;

    public static IBenefitApi getBenefitService() {
        if (benefitService == null) {
            synchronized (BenefitApiService.class) {
                if (benefitService == null) {
                    benefitService = ZenriTecNetClient.getInstance().apiService(IBenefitApi.class);
                }
            }
        }
        return benefitService;
    }

    public static IAuthLoginApi getAuthLoginService() {
        if (authLoginService == null) {
            synchronized (BenefitApiService.class) {
                if (authLoginService == null) {
                    authLoginService = ZenriTecNetClient.getInstance().apiService(IAuthLoginApi.class);
                }
            }
        }
        return authLoginService;
    }

}
