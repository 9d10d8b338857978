/*
 * The prompt dialog's answer: confirm or cancel.
 */
package com.zenritec.sdk.module.account.callback

interface IHLoginDialogCallback {
    fun onConform()
    fun onCancel()
}
