/*
 * The envelope fields every server answer carries: code (0 is success) and message.
 */
package com.zenritec.sdk.lib.network.core.bean

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    val isSuccess: Boolean
        get() = code == 0
}
