/*
 * Stand-in for the OTT licence component, whose licence server can't be had: every ask is refused
 * (initialize logs the refusal under "IHOTTLicense" and throws), so no licence is ever granted here.
 */
package com.zenritec.sdk.lib.license

import android.app.Application
import android.util.Log

object IHOTTLicenseComponent {

    fun initialize(application: Application, channel: String?, debug: Boolean) {
        val refusal = "licence refused: channel $channel"
        Log.e("IHOTTLicense", refusal)
        throw SecurityException(refusal)
    }
}
