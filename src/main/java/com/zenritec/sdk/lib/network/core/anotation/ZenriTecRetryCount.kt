/*
 * How many more times a Retrofit method's request is sent after an unsuccessful response.
 */
package com.zenritec.sdk.lib.network.core.anotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ZenriTecRetryCount(val count: Int)
