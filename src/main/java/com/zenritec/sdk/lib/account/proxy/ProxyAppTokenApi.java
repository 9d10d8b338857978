/*
 * Fronts the app access-token API. The constructor builds a RealAppTokenApi and replaces it with
 * the object returned from StatisticsProxyUtils, and every interface method forwards to that
 * wrapped instance. Two setters drop null arguments silently, so the wrapped object never sees
 * them; the other calls pass through unchanged.
 */
package com.zenritec.sdk.lib.account.proxy;

import com.zenritec.sdk.lib.account.callback.IAccountAppToken;
import com.zenritec.sdk.lib.account.callback.accessToken.UpdateAccessTokenListener;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public class ProxyAppTokenApi implements IAccountAppToken {
    private IAccountAppToken mIAccountAppTokenApi;

    /**
     * Order matters: the wrapper must receive the real instance, and overwriting the field makes
     * every call go only through the returned wrapper.
     */
    public ProxyAppTokenApi() {
        //真正的实现对象
        mIAccountAppTokenApi = new RealAppTokenApi();
        //应用代理
        mIAccountAppTokenApi = StatisticsProxyUtils.Companion.statisticProxy(mIAccountAppTokenApi, AccountConstants.ACCOUNT_STATISTICS,"ProxyAppTokenApi");
    }
    @Override
    public String peekAppAccessToken() {
        return mIAccountAppTokenApi.peekAppAccessToken();
    }

    @Override
    public void getAppAccessToken(boolean forceRefresh, ZenriTecCallback ihAPICallback) {
        mIAccountAppTokenApi.getAppAccessToken(forceRefresh,ihAPICallback);
    }

    @Override
    public void invalidateAppAccessToken() {
        mIAccountAppTokenApi.invalidateAppAccessToken();
    }

    @Override
    public void setUpdateAccessTokenListener(UpdateAccessTokenListener listener) {
        // A null listener returns with no callback or error, so whatever listener the wrapped
        // object already holds stays in place.
        if(listener == null){
            return;
        }
        mIAccountAppTokenApi.setUpdateAccessTokenListener(listener);
    }

    @Override
    public void setAccessToken(AccessTokenBean accessTokenBean, String from) {
        // A null bean or a null from is ignored silently; an empty from string still passes.
        if(accessTokenBean == null || from == null){
            return;
        }
        mIAccountAppTokenApi.setAccessToken(accessTokenBean,from);
    }
}
