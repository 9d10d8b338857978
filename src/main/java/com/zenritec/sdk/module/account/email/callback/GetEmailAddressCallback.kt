/*
 * Hands an email and an optional password from one step to the next.
 */
package com.zenritec.sdk.module.account.email.callback

interface GetEmailAddressCallback {
    fun gotoNext(email:String,password: String?)
}
