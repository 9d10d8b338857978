/*
 * A general listener that receives an action name along with a Bundle payload.
 */
package com.zenritec.sdk.lib.callback

import android.os.Bundle

interface MessageCallback {

    fun callback(action: String, bundle: Bundle)
}
