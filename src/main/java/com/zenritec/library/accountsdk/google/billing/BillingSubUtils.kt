/*
 * Picks which owned subscription purchase a new purchase relates to and builds the Play Billing
 * product-details params for a subscription flow. A match is either the same product id or another
 * product in the same subscription group. The group is the first dot-separated segment after the
 * ".sub." marker in a product id. All functions are stateless and work only on their arguments.
 */
package com.zenritec.library.accountsdk.google.billing

import android.content.Context
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.zenritec.sdk.lib.utils.L

object BillingSubUtils {

    /**
     * Returns the first purchase whose first product id equals skuId. The state check reads
     * purchases[0], not the loop item. Returns null for a null or empty list or when nothing
     * matches.
     */
    @JvmStatic
    fun isSameSub(skuId: String, purchases: List<Purchase>?): Purchase? {
        if (purchases.isNullOrEmpty()) return null
        for (purchase in purchases) {
            if (Purchase.PurchaseState.PURCHASED == purchases[0].purchaseState && purchase.products[0] == skuId) {
                return purchase
            }
        }
        return null
    }

    /**
     * Returns the last purchase whose first product shares skuId's group, so a later match
     * replaces an earlier one. Returns null for a null or empty list or when nothing matches.
     */
    @JvmStatic
    fun upDownGrade(context: Context, skuId: String, purchases: List<Purchase>?): Purchase? {
        if (purchases.isNullOrEmpty()) return null
        var purchaseCanUpDownGrade: Purchase? = null
        for (purchase in purchases) {
            if (Purchase.PurchaseState.PURCHASED == purchases[0].purchaseState) {
                val purchaseSkuId = purchase.products[0]
                if (isSameSubGroup(context, skuId, purchaseSkuId)) {
                    purchaseCanUpDownGrade = purchase
                }
            }
        }
        return purchaseCanUpDownGrade
    }

    /**
     * With package com.app, "com.app.sub.gold.month" becomes "gold.month", giving group "gold".
     * "x.sub.gold.year" is cut from ".sub." and also gives "gold", so the two match. An id with no
     * ".sub." makes indexOf return -1, substring throws, and the catch returns false.
     */
    private fun isSameSubGroup(context: Context, productId: String, otherProductId: String): Boolean {
        return try {
            L.d("GoogleHelper", "start sub isSameSubGroup : $productId $otherProductId")
            val start1 = if (productId.startsWith(context.packageName)) productId.replace(context.packageName + ".sub.", "") else productId.substring(productId.indexOf(".sub.")).replace(".sub.", "")
            val group1 = start1.split(".")[0]
            L.d("GoogleHelper", "start sub group: $group1")
            val start2 = if (otherProductId.startsWith(context.packageName)) otherProductId.replace(context.packageName + ".sub.", "") else otherProductId.substring(otherProductId.indexOf(".sub.")).replace(".sub.", "")
            val otherGroup1 = start2.split(".")[0]
            L.d("GoogleHelper", "start sub otherGroup: $otherGroup1")
            group1 == otherGroup1
        } catch (ignored: Throwable) {
            false
        }
    }

    @JvmStatic
    fun buildProductDetailsParamsList(skuId: String, skus: List<ProductDetails>): List<BillingFlowParams.ProductDetailsParams> {
        L.d("GoogleHelper", "start sub skuId:$skuId")
        val productDetails = skus[0]
        var selectedOfferToken = ""
        val offerIds = productDetails.subscriptionOfferDetails
        if (null != offerIds && offerIds.isNotEmpty()) {
            // The first offer's token is the default. Each later offer with a non-empty offerId
            // overwrites it, so the last such offer wins.
            selectedOfferToken = offerIds[0].offerToken
            for (offerDetails in offerIds) {
                if (!offerDetails.offerId.isNullOrEmpty()) {
                    selectedOfferToken = offerDetails.offerToken
                }
            }
        }
        L.d("GoogleHelper", "start sub selectedOfferToken:$selectedOfferToken")
        val builder = ArrayList<BillingFlowParams.ProductDetailsParams>()
        // With no subscription offers the token stays empty and an empty list is returned.
        if (selectedOfferToken.isNotEmpty()) {
            builder.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skus[0]).setOfferToken(selectedOfferToken).build())
        }
        return builder
    }
}
