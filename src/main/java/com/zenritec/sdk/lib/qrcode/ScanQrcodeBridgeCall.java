/*
 * Singleton that hands a scan-result callback from the caller to the scanning screen. It counts
 * registrations so that a clear drops the callback only when no newer registration remains.
 */
package com.zenritec.sdk.lib.qrcode;

import com.zenritec.sdk.lib.qrcode.callback.ZenriTecQrScanCallback;

public class ScanQrcodeBridgeCall {
    private static class SingletonHolder {
        public static ScanQrcodeBridgeCall instance = new ScanQrcodeBridgeCall();
    }

    public static ScanQrcodeBridgeCall getInstance() {
        return ScanQrcodeBridgeCall.SingletonHolder.instance;
    }

    private ZenriTecQrScanCallback callback;
    int count;

    public void setOperationBridge(ZenriTecQrScanCallback operationBridge) {
        callback = operationBridge;
        count++;
    }

    public ZenriTecQrScanCallback getScanQrcodeBridge() {
        return callback;
    }

    /**
     * Example: two registrations give count 2. The first clear sets count to 1 and keeps the
     * latest callback, and the second clear nulls it.
     */
    public void clearCallBack() {
        if (count > 1) {
            count =1;
            return;
        }
        callback = null;
        count = 0;
    }
}
