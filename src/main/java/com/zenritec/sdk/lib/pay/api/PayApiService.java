/*
 * Lazily builds and caches one network service proxy per pay API interface, creating it on first
 * request and reusing it afterwards. All four getters check, lock on PayApiService.class and check
 * again, so they share one lock.
 */
package com.zenritec.sdk.lib.pay.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

/**
 * {@link IPayApi}
 */
public class PayApiService {
    /**
     * Proxy for IPayApi from the default client instance; null until getService is first called.
     */
    private static IPayApi payApiService;
    /**
     * Built from the client instance named "wx_net_client" rather than the default instance the
     * other three use.
     */
    private static IWXTokenApi wxTokenService;
    private static IForeignPayApi foreignService;
    private static IH5PayApi h5Service;

    public static IPayApi getService() {
        if (payApiService == null) {
            synchronized (PayApiService.class) {
                if (payApiService == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building a proxy.
                    payApiService = ZenriTecNetClient.getInstance().apiService(IPayApi.class);
                }
            }
        }
        return payApiService;
    }

    public static IWXTokenApi getWxTokenService() {
        if (wxTokenService == null) {
            synchronized (PayApiService.class) {
                if (wxTokenService == null) {
                    wxTokenService = ZenriTecNetClient.getInstance("wx_net_client").apiService(IWXTokenApi.class);
                }
            }
        }
        return wxTokenService;
    }



    public static IForeignPayApi getForeignService() {
        if(foreignService == null){
            synchronized(PayApiService.class){
                if(foreignService == null) {
                    foreignService = ZenriTecNetClient.getInstance().apiService(IForeignPayApi.class);
                }
            }
        }
        return foreignService;
    }

    public static IH5PayApi getH5Service() {
        if(h5Service == null){
            synchronized(PayApiService.class){
                if(h5Service == null) {
                    h5Service = ZenriTecNetClient.getInstance().apiService(IH5PayApi.class);
                }
            }
        }
        return h5Service;
    }
}
