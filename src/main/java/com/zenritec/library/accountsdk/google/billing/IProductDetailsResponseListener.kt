/*
 * Callback delivering a BillingResult with a list of the SDK's own SkuDetails model objects.
 */
package com.zenritec.library.accountsdk.google.billing

import com.android.billingclient.api.BillingResult
import com.zenritec.sdk.lib.pay.api.model.SkuDetails

interface IProductDetailsResponseListener {
    fun onResponse(result: BillingResult, skuDetails: List<@JvmSuppressWildcards SkuDetails>)
}
