/*
 * Reports an in-app purchase failure to the implementer as a PayResultMessage.
 */
package com.zenritec.sdk.lib.pay.api.callback

import com.zenritec.sdk.lib.pay.api.model.PayResultMessage

interface ZenriTecIapListener {
    fun onIapError(payResultMessage: PayResultMessage)
}
