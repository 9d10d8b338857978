/*
 * Receives a QR code made for a login or a bind (the image's file path and bytes), or the failure.
 */
package com.zenritec.sdk.lib.qrcode.callback;

import com.zenritec.sdk.lib.model.FailMessage;

public interface IHCreateQRCodeCallback {
    void onSuccess(String qrcodeImgPath, byte[] imgBuf);

    void onFailure(FailMessage msg);
}
