/*
 * Holds a zip failure's integer code, defaulting to -100000, and message.
 */
package com.zenritec.sdk.lib.zip.bean

data class IHZipError(
    //错误类型
    var code: Int? = -100000,
    //错误描述信息
    var message: String?
)
