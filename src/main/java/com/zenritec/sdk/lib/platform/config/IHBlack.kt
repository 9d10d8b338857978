/*
 * Holds the server's gray-mode flag, which IHConfigComponent treats as enabled only when it equals
 * 1.
 */
package com.zenritec.sdk.lib.platform.config

data class IHBlack (
    val is_black_background :Int //1 诏黑
)
