/*
 * Marks a Retrofit method's parameters that stay out of the request signature, and whether the
 * common parameters (session, channel, platform, brand, SDK version) are signed or left off.
 */
package com.zenritec.sdk.lib.network.core.anotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ZenriTecUnSignParams(
    vararg val value: String,
    val isGeneralParamsSign: Boolean = false,
    val isRemoveGeneralParams: Boolean = false
)
