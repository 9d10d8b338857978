/*
 * Declares the authorized-login operations: checking whether it is supported, starting a login
 * whose result goes to a ZenriTecCallback, holding the auth-login listener and guest app info,
 * checking, cancelling, setting the access token, and reading back both callbacks.
 */
package com.zenritec.sdk.module.benefit.authlogin.callback;

import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.module.benefit.callback.IHAuthLoginSupportCallback;

/**
 * AuthLogin接口类
 */
public interface IHAuthLoginInterface {

    void isSupportAuthLogin(IHAuthLoginSupportCallback iHAuthLoginSupportCallback);

    void authLogin(ZenriTecCallback zenriTecCallback);

    /**
     * 设置用于登录授权的回调
     */
    void setAuthLoginListener(ZenriTecAuthLoginCallback zenriTecAuthLoginCallback);

    /**
     * 获取设置的登录授权回调
     */
    ZenriTecAuthLoginCallback getZenriTecAuthLoginCallback();

    /**
     * 设置应用信息,用于询问授权时展示授权应用
     */
    void setGuestAppInfo(String guestAppInfo);


    void checkAuthLogin();

    /**
     * 取消授权
     */
    void cancelAuthLogin();


    void setAuthAccessToken();

    ZenriTecCallback getZenriTecCallback();
}
