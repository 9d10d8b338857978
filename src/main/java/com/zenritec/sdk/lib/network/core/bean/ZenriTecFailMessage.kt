/*
 * A failed network call as the network layer reports it: a code and message, plus the raw result, the
 * URL and the text of the exception where there was one.
 */
package com.zenritec.sdk.lib.network.core.bean

class ZenriTecFailMessage(var code: Int = 0, var message: String? = null) {
    var result: Any? = null
    var url: String? = null
    var exceptionSource: String? = null

    override fun toString(): String {
        return "ZenriTecFailMessage(code=$code, message=$message, result=$result, url=$url, exceptionSource=$exceptionSource)"
    }
}
