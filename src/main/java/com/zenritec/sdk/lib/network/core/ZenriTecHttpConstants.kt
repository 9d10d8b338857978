/*
 * Holds one process-wide, mutable IPv4 flag, true by default.
 */
package com.zenritec.sdk.lib.network.core

internal object ZenriTecHttpConstants {
    @JvmStatic
    var isIPV4 = true
}
