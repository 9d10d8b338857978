package com.zenritec.library.accountsdk.google.billing

/**
 * Simple Result Object
 */
data class IHBillingResult(val responseCode: Int, val debugMessage: String?)
