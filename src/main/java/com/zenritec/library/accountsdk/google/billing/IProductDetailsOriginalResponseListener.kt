/*
 * Callback receiving a BillingResult with legacy Play Billing SkuDetails and ProductDetails lists
 * side by side.
 */
package com.zenritec.library.accountsdk.google.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

interface IProductDetailsOriginalResponseListener {
    fun onResponse(result: BillingResult, originalSkus: List<SkuDetails>, newSkus: List<ProductDetails>)
}
