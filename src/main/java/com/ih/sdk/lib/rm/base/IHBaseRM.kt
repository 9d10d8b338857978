/*
 * The contract for implementations that IHRMFactory resolves by type and that IHRMComponent
 * drives.
 */
package com.ih.sdk.lib.rm.base

import android.content.Context

interface IHBaseRM {

    fun init(context: Context)

    fun onEvent(data: String?)
}
