/*
 * Reports whether a router page jump found its route (onSuccess on arrival) or not (onFailed).
 */
package com.zenritec.sdk.lib.callback

interface StartActivityCallback {
    fun onSuccess()

    fun onFailed()
}
