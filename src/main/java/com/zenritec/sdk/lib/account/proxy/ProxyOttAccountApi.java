/*
 * Forwards OTT login calls to RealOttAccountApi through the statistics wrapper built in the
 * constructor, with no checks of its own.
 */
package com.zenritec.sdk.lib.account.proxy;

import com.zenritec.sdk.lib.account.callback.account.IOTTAccountApi;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public class ProxyOttAccountApi implements IOTTAccountApi {
    private IOTTAccountApi ottAccountApi;
    public ProxyOttAccountApi() {
        ottAccountApi = new RealOttAccountApi();
        ottAccountApi = StatisticsProxyUtils.Companion.statisticProxy(ottAccountApi, AccountConstants.ACCOUNT_STATISTICS,"ProxyOttAccountApi");
    }

    @Override
    public void loginOTT(ZenriTecGetOttLoginUrlCallback zenritecGetOttLoginUrlCallback, ZenriTecCallback ihAPICallback) {
        // The URL callback and the result callback are passed straight through, and null values
        // are not caught here.
        ottAccountApi.loginOTT(zenritecGetOttLoginUrlCallback,ihAPICallback);
    }

    @Override
    public void cancelOTTLogin() {
        // Uses the same wrapped instance as loginOTT, so the cancel reaches the object that
        // handled the login call.
        ottAccountApi.cancelOTTLogin();
    }
}
