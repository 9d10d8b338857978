/*
 * Groups integer zip error codes; currently only CANCELED is defined.
 */
package com.zenritec.sdk.lib.zip.bean

/**
 * zip错误码
 */
object IHZipErrorCode {
    const val CANCELED: Int = -10001
}
