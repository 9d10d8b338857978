/*
 * Receives a finished payment: onSuccess carries the result, and failures arrive through
 * IFailInterface methods.
 */
package com.zenritec.sdk.lib.pay.api.callback;

import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.thirdapi.IFailInterface;

public interface ZenriTecPayCallback extends IFailInterface {

    /**
     * 支付成功
     */
    void onSuccess(PayResultMessage result);
}
