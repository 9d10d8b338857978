/*
 * Whether a Retrofit method's requests are subject to the request-frequency strategy (throttling).
 */
package com.zenritec.sdk.lib.network.core.anotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ZenriTecRequestOption(val intercept: Boolean)
