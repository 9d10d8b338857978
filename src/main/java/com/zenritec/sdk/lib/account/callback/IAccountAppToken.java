/*
 * The app access-token API (ProxyAppTokenApi, RealAppTokenApi): peek, fetch (forced or not), invalidate,
 * set a token handed in, and the listener told when a new login is needed.
 */
package com.zenritec.sdk.lib.account.callback;

import com.zenritec.sdk.lib.account.callback.accessToken.UpdateAccessTokenListener;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public interface IAccountAppToken {
    String peekAppAccessToken();

    void getAppAccessToken(boolean forceRefresh, ZenriTecCallback callback);

    void invalidateAppAccessToken();

    void setUpdateAccessTokenListener(UpdateAccessTokenListener listener);

    void setAccessToken(AccessTokenBean accessTokenBean, String refreshToken);
}
