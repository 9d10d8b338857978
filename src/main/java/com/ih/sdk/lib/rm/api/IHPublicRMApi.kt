/*
 * The public entry point for this component. init uses IHRMType.DU as its type unless another type
 * is given.
 */
package com.ih.sdk.lib.rm.api

import android.content.Context
import com.ih.sdk.lib.rm.type.IHRMType

interface IHPublicRMApi {

    fun init(context: Context, type: String = IHRMType.DU)

    fun onEvent(data: String)
}
