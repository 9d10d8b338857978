/*
 * Implemented by a third-party login module that can log in by a QR code (the app hands such modules in;
 * this app ships none).
 */
package com.zenritec.sdk.lib.account.callback.qrcode;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public interface IThirdQRCodeLogin {
    void loginWithQRCode(FragmentActivity activity, IHCreateQRCodeCallback createQRCodeCallback, ZenriTecCallback callback);

    void cancelQRcodeLogin();
}
