/*
 * Holds one process-wide push callback slot, null until something assigns it.
 */
package com.zenritec.library.accountsdk.google.utils

import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushCallback

object IHGooglePushUtils {

    // google push 回调
    var thirdPushCallback : IHThirdPushCallback? = null
}
