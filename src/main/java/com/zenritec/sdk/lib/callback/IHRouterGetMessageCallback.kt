/*
 * Receives the requested data as a Bundle, tagged with its action name.
 */
package com.zenritec.sdk.lib.callback

import android.os.Bundle

interface IHRouterGetMessageCallback {
    fun routerCallback(
        action: String,
        bundle: Bundle?
    )
}
