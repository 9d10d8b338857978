/*
 * Receives a channel's readiness answer as an int code with a message.
 */
package com.zenritec.sdk.lib.pay.api.callback;

public interface ZenriTecPayReadyCallback {
    /**
     * @param code 是否支付可以回调
     * @param msg  支付回调
     */
    void isPayReady(int code, String msg);

}
