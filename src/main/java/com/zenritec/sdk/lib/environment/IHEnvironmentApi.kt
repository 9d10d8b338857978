/*
 * Declares queries that report which SDK build variant the host app carries, each read through an
 * Android Context.
 */
package com.zenritec.sdk.lib.environment

import android.content.Context

interface IHEnvironmentApi {

    fun getSDKType(context: Context): String

    fun isZenriTec(context: Context): Boolean
    fun isObtevex(context: Context): Boolean
    fun isAHaworld(context: Context): Boolean
    fun isSpeaker(context: Context): Boolean
    fun isOTT(context: Context): Boolean
}
