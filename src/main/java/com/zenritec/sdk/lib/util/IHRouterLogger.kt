/*
 * Debug logging of the message broker: what is bound, notified and unbound, and the state of its
 * maps after each step. Silent unless initialize(true) was called.
 */
package com.zenritec.sdk.lib.util

import android.os.Bundle
import android.util.Log
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback

object IHRouterLogger {

    private const val TAG = "ZenriTecRouter"

    private var debug = false

    fun initialize(debug: Boolean) {
        this.debug = debug
    }

    fun printBindAction(step: String, action: String, bundle: Bundle?, callback: IHRouterGetMessageCallback) {
        if (debug) Log.d(TAG, "$step: action=$action bundle=$bundle callback=$callback")
    }

    fun printNotifyAction(step: String, action: String, dataProvider: IHRouterDataProvider?) {
        if (debug) Log.d(TAG, "$step: action=$action dataProvider=$dataProvider")
    }

    fun printUnBindAction(step: String, action: String, callback: IHRouterGetMessageCallback) {
        if (debug) Log.d(TAG, "$step: action=$action callback=$callback")
    }

    fun printBindActions(step: String, receivers: Map<String, *>, dataProviders: Map<String, *>) {
        if (debug) Log.d(TAG, "$step: receivers=$receivers dataProviders=$dataProviders")
    }
}
