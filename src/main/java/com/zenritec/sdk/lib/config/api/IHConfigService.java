/*
 * Lazily builds the IHConfigApi proxy from the shared ZenriTecNetClient and returns the same
 * instance afterwards; the volatile field and double-checked lock make concurrent first callers
 * create it only once.
 */
package com.zenritec.sdk.lib.config.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

public class IHConfigService {

    private static volatile IHConfigApi service;

    public static IHConfigApi getService() {
        if (service == null) {
            synchronized (IHConfigService.class) {
                if (service == null) {
                    ZenriTecNetClient client = ZenriTecNetClient.getInstance();
                    service = client.apiService(IHConfigApi.class);
                }
            }
        }
        return service;
    }
}
