/*
 * Callback with one parameterless method, invoked when a pay dialog completes.
 */
package com.zenritec.sdk.lib.pay.callback

interface ZenriTecPayDialogCallback {

    /**
     * pay action dialog complate
     */
    fun onResult()

}
