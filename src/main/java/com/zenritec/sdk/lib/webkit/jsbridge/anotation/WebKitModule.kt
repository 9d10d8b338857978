/* Marks a class whose @WebKitJSMethod functions the JS bridge may call; kept at run time, where
 * IHSchemeHandler.register reads it by reflection. */
package com.zenritec.sdk.lib.webkit.jsbridge.anotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class WebKitModule(val name: String = "", val desc: String = "")
