/*
 * Mutable holder for one queried purchased product; every field keeps its default (0, null, false
 * or 1) until it is set.
 */
package com.zenritec.sdk.lib.pay.api.model

/**
 * 查询到的用户购买的商品信息
 */
class PurchasedProduct {
    var kind = 0
    var purchaseStatus: PurchasedStatus? = null
    var productId: String? = null
    var productName: String? = null
    var isAutoRenewing: Boolean = false
    var expirationIntent = 1;

    fun setPurchaseTime(purchaseTime: Long) {
        this.purchaseTime = purchaseTime
    }

    fun getPurchaseTime(): Long {
        return purchaseTime
    }

    fun setExpireTime(expireTime: Long) {
        this.expireTime = expireTime
    }

    fun getExpireTime(): Long {
        return expireTime
    }

    /**
     * Stays 0 until setPurchaseTime is called.
     */
    private var purchaseTime: Long = 0
    private var expireTime: Long = 0
}
