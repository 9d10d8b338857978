/*
 * Told whether the user agreed in the policy check dialog.
 */
package com.zenritec.sdk.module.privacy.callback

interface IHPrivacyCompletionCallback {
    fun onCompletion(agreed: Boolean)
}
