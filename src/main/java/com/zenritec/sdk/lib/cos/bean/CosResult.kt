/*
 * Copies the HTTP code, message, headers and access URL of a CosXmlResult into a plain open
 * object, adds an optional local path, and prints all five in toString.
 */
package com.zenritec.sdk.lib.cos.bean

import com.tencent.cos.xml.model.CosXmlResult

open class CosResult() {
    var httpCode = 0
    var httpMessage: String? = null
    var headers: Map<String, List<String>>? = null
    var accessUrl: String? = null
    var localPath: String? = null

    companion object {
        fun build(cosXmlResult: CosXmlResult, localPath: String? = null): CosResult {
            val result = CosResult()
            result.httpCode = cosXmlResult.httpCode
            result.httpMessage = cosXmlResult.httpMessage
            result.headers = cosXmlResult.headers
            result.accessUrl = cosXmlResult.accessUrl
            // localPath defaults to null, so a caller that passes no path leaves this field null.
            result.localPath = localPath
            return result
        }
    }

    override fun toString(): String {
        return "CosResult(httpCode=$httpCode, " +
                "httpMessage=$httpMessage, " +
                "headers=$headers, accessUrl=$accessUrl, localPath=$localPath)"
    }
}
