/*
 * The OTT (TV) QR login API (ProxyOttAccountApi, RealOttAccountApi): the login URL with its QR image,
 * then the ticket polling that ends in a login; and its cancel.
 */
package com.zenritec.sdk.lib.account.callback.account;

import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public interface IOTTAccountApi {
    void loginOTT(ZenriTecGetOttLoginUrlCallback urlCallback, ZenriTecCallback loginCallback);

    void cancelOTTLogin();
}
