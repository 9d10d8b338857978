/*
 * Holds lazily created, process-wide API proxies obtained from ZenriTecNetClient, one per interface.
 * Volatile fields and double-checked locking on the class mean each proxy is built at most once,
 * even across threads.
 */
package com.zenritec.sdk.lib.account.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

public class AccountApiService {
    private static volatile IAccountApi service;
    private static volatile IAccountForeignApi foreignService;
    private static volatile DynamicHostApi   dynamicHostService;

    public static IAccountApi getService() {
        if (service == null) {
            synchronized (AccountApiService.class) {
                if (service == null) {
                    service = ZenriTecNetClient.getInstance().apiService(IAccountApi.class);
                }
            }
        }
        return service;
    }

    public static IAccountForeignApi getForeignService() {
        if (foreignService == null) {
            synchronized (AccountApiService.class) {
                if (foreignService == null) {
                    foreignService = ZenriTecNetClient.getInstance().apiService(IAccountForeignApi.class);
                }
            }
        }
        return foreignService;
    }

    /**
     * Only the first call's hostUrl takes effect. Once dynamicHostService exists, later calls get
     * that same instance whatever host they pass.
     */
    public static DynamicHostApi getDynamicHostService(String hostUrl) {
        if (dynamicHostService == null) {
            synchronized (AccountApiService.class) {
                if (dynamicHostService == null) {
                    dynamicHostService = ZenriTecNetClient.getInstance().apiService(DynamicHostApi.class,hostUrl);
                }
            }
        }
        return dynamicHostService;
    }


}
