/* The QR code API of IHQrComponent and RealQrcodeApi: a QR bitmap of a text, with or without an icon
 * in its middle. */
package com.zenritec.sdk.lib.qrcode.callback;

import android.graphics.Bitmap;

public interface PublicQrInterface {
    void createQrCode(String qrcodeContent, int width, Bitmap bitmap, int iconWidth, ZenriTecQrCreateCallback callback);

    void createQrCode(String qrcodeContent, int width, ZenriTecQrCreateCallback callback);
}
