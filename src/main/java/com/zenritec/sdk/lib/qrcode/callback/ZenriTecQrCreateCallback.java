/* Receives a created QR code: the path of its cached image file and the bitmap ("" and null when
 * nothing was drawn). */
package com.zenritec.sdk.lib.qrcode.callback;

import android.graphics.Bitmap;

public interface ZenriTecQrCreateCallback {
    void onResult(String qrPath, Bitmap qrBitmap);
}
