/* Names the query parameter of the bridge URL that IHSchemeHandler injects into a module function's
 * parameter; kept at run time. */
package com.zenritec.sdk.lib.webkit.jsbridge.anotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class WebKitParam(val value: String)
