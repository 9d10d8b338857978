/*
 * Lazily builds the platform's app-info and region API proxies from the shared ZenriTecNetClient.
 */
package com.zenritec.sdk.lib.platform.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

public class PlatformApiService {

    /**
     * volatile makes a thread that sees a non-null value also see the fully built proxy.
     */
    private static volatile IGetInfoApi infoService;
    private static volatile IRegionApi regionService;

    /**
     * The double check takes the lock only while the field is null and checks again inside it, so
     * racing threads build one proxy. Both getters share the class lock.
     */
    public static IGetInfoApi getInfoService() {
        if (infoService == null) {
            synchronized (PlatformApiService.class) {
                if (infoService == null) {
                    infoService = ZenriTecNetClient.getInstance().apiService(IGetInfoApi.class);
                }
            }
        }
        return infoService;
    }

    public static IRegionApi getRegionService() {
        if (regionService == null) {
            synchronized (PlatformApiService.class) {
                if (regionService == null) {
                    regionService = ZenriTecNetClient.getInstance().apiService(IRegionApi.class);
                }
            }
        }
        return regionService;
    }
}
