/*
 * Bridge error whose message is prefixed with the class name.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.exception

class IHWebKitException(message : String) : Exception("IHWebKitException:" + message)
