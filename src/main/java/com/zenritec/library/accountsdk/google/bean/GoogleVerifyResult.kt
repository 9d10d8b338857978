/*
 * Mutable data holder carrying a single integer deliver_status value.
 */
package com.zenritec.library.accountsdk.google.bean

data class GoogleVerifyResult
(
    var deliver_status: Int
)
