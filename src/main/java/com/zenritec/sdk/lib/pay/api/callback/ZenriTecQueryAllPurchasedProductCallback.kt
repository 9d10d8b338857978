/*
 * Delivers the result of a purchased-product query: onResult gets a non-null list that may be
 * empty, and onFailure's exception may be null.
 */
package com.zenritec.sdk.lib.pay.api.callback

import com.zenritec.sdk.lib.pay.api.model.PurchasedProduct

interface ZenriTecQueryAllPurchasedProductCallback {

    /**
     * 请求成功的结果
     *
     * @param purchasedProductList 返回已经支付的商品ProductList, 可能为空。(查询历史商品信息。)
     * [PurchasedProduct]
     */
    fun onResult(purchasedProductList: List<PurchasedProduct>)

    /**
     * 请求失败的结果
     *
     * @param error
     */
    fun onFailure(error: Exception?)
}
