/*
 * Told when the splash ad goes away, with why: 0 time out, 1 skipped, 2 clicked, 3 by the app, 4 unsupported.
 */
package com.zenritec.sdk.module.ad.callback

interface IHADCallback {
    fun onDismiss(type: Int)
}
