/*
 * Receives the single ResumePurchaseResult produced by restoring one purchase.
 */
package com.zenritec.sdk.lib.pay.api.callback;

import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;

public interface ZenriTecResumePurchaseCallback {
    /**
     * 用户提交
     *
     */
    void resumePurchase(ResumePurchaseResult resumePurchaseResult);
}
