/*
 * Maps each SDK variant to the code string that the sdk-type resource holds.
 */
package com.zenritec.sdk.lib.environment.constant

object IHSDKType {
    const val APP = "1"
    const val OTT = "2"
    const val SPEAKER = "3"
    const val OBTEVEX = "4"
    const val AHAWORLD = "6"
}
