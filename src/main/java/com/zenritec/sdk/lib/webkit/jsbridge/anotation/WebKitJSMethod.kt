/* Names the bridge action (the `action` query value of a zenritec:// URL) a module function answers;
 * kept at run time for IHSchemeHandler. */
package com.zenritec.sdk.lib.webkit.jsbridge.anotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WebKitJSMethod(val action: String)
