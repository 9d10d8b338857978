/*
 * Lazily builds and caches one network API proxy per privacy endpoint group (domestic, foreign, HW
 * and push), each created through ZenriTecNetClient on its first request. All four getters use the
 * same double-checked pattern and share one class-wide lock, so building one proxy briefly blocks
 * first-time callers of the others.
 */
package com.zenritec.sdk.module.privacy.api;

import com.zenritec.sdk.lib.network.ZenriTecNetClient;

/**
 * 隐私相关接口服务
 */
public class PrivacyApiService {


    /**
     * Volatile so a reference written inside the lock is seen fully by threads that read it on the
     * unlocked fast path; null means not yet built.
     */
    private volatile static IPrivacyApi service;
    private volatile static IForeignPrivacyApi foreignService;
    private volatile static IHWPrivacyApi hwService;
    private volatile static IPushPrivacyApi pushService;

    public static IPrivacyApi getService() {
        if (service == null) {
            synchronized (PrivacyApiService.class) {
                // Checked again under the lock because another thread may have built the proxy
                // while this one waited, which would otherwise create it twice.
                if (service == null) {
                    service = ZenriTecNetClient.getInstance().apiService(IPrivacyApi.class);
                }
            }
        }
        return service;
    }

    public static IForeignPrivacyApi getForeignService() {
        if (foreignService == null) {
            synchronized (PrivacyApiService.class) {
                if (foreignService == null) {
                    foreignService = ZenriTecNetClient.getInstance().apiService(IForeignPrivacyApi.class);
                }
            }
        }
        return foreignService;
    }

    public static IHWPrivacyApi getHwService() {
        if (hwService == null) {
            synchronized (PrivacyApiService.class) {
                if (hwService == null) {
                    hwService = ZenriTecNetClient.getInstance().apiService(IHWPrivacyApi.class);
                }
            }
        }
        return hwService;
    }

    public static IPushPrivacyApi getPushService() {
        if (pushService == null) {
            synchronized (PrivacyApiService.class) {
                if (pushService == null) {
                    pushService = ZenriTecNetClient.getInstance().apiService(IPushPrivacyApi.class);
                }
            }
        }
        return pushService;
    }
}
