/*
 * Receives the WeChat pay QR code made for an order, or the failure.
 */
package com.zenritec.sdk.lib.pay.callback.qrcode;

import com.zenritec.sdk.lib.pay.model.PayQrcodebean;
import com.zenritec.sdk.lib.thirdapi.IFailInterface;

public interface ZenriTecGetQRCallback extends IFailInterface {
    void onSuccess(PayQrcodebean qrcodebean);
}
