/*
 * Turns any Throwable from a request into an ZenriTecFailMessage with a numeric code, a readable
 * message and the exception's localized text.
 */
package com.zenritec.sdk.lib.network.core.factory

import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.charset.CharacterCodingException

import javax.net.ssl.SSLException

import retrofit2.HttpException

object ZenriTecNetExceptionParser {
    @JvmStatic
    fun parseException(e: Throwable): ZenriTecFailMessage {
        val message = ZenriTecFailMessage()
        if (e is HttpException) {
            // HTTP errors keep the server's status code, for example 404, and its status message.
            message.code = e.code()
            message.message = e.message()
        } else if (e is SocketTimeoutException ||
            e.cause != null && e.cause is SocketTimeoutException
        ) {
            message.code = ZenriTecHttpErrorCode.NETERROR_SocketTimeout
        } else if (e is UnknownHostException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_UnknownHost
        } else if (e is CharacterCodingException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_CharacterCoding
        } else if (e is ConnectException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_ConnectException
        } else if (e is InterruptedIOException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_InterruptedIOException
        } else if (e is NoRouteToHostException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_NoRouteToHostException
        } else if (e is ProtocolException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_ProtocolException
        } else if (e is SSLException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_SSLException
        } else if (e is UnknownServiceException) {
            message.code = ZenriTecHttpErrorCode.NETERROR_UnknownServiceException
        } else {
            // Unmatched exceptions keep their own message; a null message falls through to the
            // lookup below.
            message.code = ZenriTecHttpErrorCode.ERROR_CODE
            message.message = e.message
        }
        message.exceptionSource = e.localizedMessage
        // Branches that set only a code, such as NETERROR_SocketTimeout, get their text from ZenriTecHttpErrorCode by
        // that code.
        if (message.message.isNullOrEmpty()) {
            message.message = ZenriTecHttpErrorCode.getErrorMsg(message.code)
        }
        return message
    }
}
