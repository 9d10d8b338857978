/*
 * Turns a nullable string into a ProductType by comparing it with the text of each type's value.
 */
package com.zenritec.sdk.lib.pay.util

import com.zenritec.sdk.lib.pay.api.model.ProductType

object IHPayWebkitUtils {
    /**
     * Null input and any text that matches no type's value both fall back to CONSUMABLE, so the
     * result is never null.
     */
    fun stringToProductType(type: String?): ProductType {
        return if (type != null) {
            if (type == ProductType.CONSUMABLE.value.toString()) {
                ProductType.CONSUMABLE
            } else if (type == ProductType.UN_CONSUMABLE.value.toString()) {
                ProductType.UN_CONSUMABLE
            } else if (type == ProductType.SUBSCRIPTION.value.toString()) {
                ProductType.SUBSCRIPTION
            } else {
                ProductType.CONSUMABLE
            }
        } else {
            ProductType.CONSUMABLE
        }
    }
}
