/*
 * Receives the outcome of restoring every purchase in one call: a code and message, restored ids,
 * per-purchase results and failed ids.
 */
package com.zenritec.sdk.lib.pay.api.callback;

import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;

import java.util.List;

public interface ZenriTecResumeAllPurchaseCallback {
    /**
     * 用户提交
     *
     * @param code
     * @param errorMsg
     * @param productIds 恢复成功的id。
     * @param resumePurchaseResults
     * @param restoredProducts 恢复失败的id。
     */
    void resumePurchase(int code, String errorMsg, List<String> productIds, List<ResumePurchaseResult> resumePurchaseResults, List<String> restoredProducts);
}
