/*
 * The state of a purchased product as a store reports it.
 */
package com.zenritec.sdk.lib.pay.api.model

enum class PurchasedStatus {
    PURCHASED,
    PENDING,
    CANCELED,
    EXPIRED
}
