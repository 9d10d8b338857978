/*
 * Reports one outcome as a success flag, an order id and a message.
 */
package com.zenritec.sdk.lib.pay.api.callback;

@Deprecated
public interface ZenriTecFksCallback {
    void result(boolean isSuccess, String orderId, String msg);
}
