/*
 * Models a Gson-parsed response whose payload sits under the "result" key.
 */
package com.zenritec.sdk.lib.network.core.bean

import com.google.gson.annotations.SerializedName

data class ZenriTecHttpResponse<T>(
    @SerializedName("result")
    var result: T? = null
) : BaseResponse()
