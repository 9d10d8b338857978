/*
 * Whether a failed request of a Retrofit method is retried with another DNS resolution.
 */
package com.zenritec.sdk.lib.network.core.anotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ZenriTecNDSRetry(val retry: Boolean)
