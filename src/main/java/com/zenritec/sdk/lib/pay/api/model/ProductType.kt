/*
 * The kind of product bought: consumable, un-consumable or subscription, with the number the pay entity's
 * priceType and the web page's product_type carry (0, 1, 2).
 */
package com.zenritec.sdk.lib.pay.api.model

enum class ProductType(val value: Int) {
    CONSUMABLE(0),
    UN_CONSUMABLE(1),
    SUBSCRIPTION(2)
}
