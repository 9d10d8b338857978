/* Receives the text the scanning screen read from a QR code. */
package com.zenritec.sdk.lib.qrcode.callback;

public interface ZenriTecQrScanCallback {
    void onResult(String result);
}
