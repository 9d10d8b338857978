/*
 * Receives the outcome of a product-detail query: onResult with the details list on success, or
 * onError with a response code and message.
 */
package com.zenritec.sdk.lib.pay.api.callback;

import com.zenritec.sdk.lib.pay.api.model.SkuDetails;

import java.util.List;

public interface ZenriTecQuerySkuCallback {
    /**
     * 返回商品的详情。
     *
     * @param skuProducts
     */
    void onResult(List<SkuDetails> skuProducts);


    /**
     * 查询失败。
     *
     * @param responseCode
     * @param errorMsg
     */
    void onError(int responseCode, String errorMsg);
}
