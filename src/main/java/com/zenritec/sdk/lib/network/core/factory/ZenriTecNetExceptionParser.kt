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
            message.code = -999
        } else if (e is UnknownHostException) {
            message.code = -990
        } else if (e is CharacterCodingException) {
            message.code = -997
        } else if (e is ConnectException) {
            message.code = -996
        } else if (e is InterruptedIOException) {
            message.code = -995
        } else if (e is NoRouteToHostException) {
            message.code = -994
        } else if (e is ProtocolException) {
            message.code = -993
        } else if (e is SSLException) {
            message.code = -992
        } else if (e is UnknownServiceException) {
            message.code = -991
        } else {
            // Unmatched exceptions keep their own message; a null message falls through to the
            // lookup below.
            message.code = -1
            message.message = e.message
        }
        message.exceptionSource = e.localizedMessage
        // Branches that set only a code, such as -999, get their text from ZenriTecHttpErrorCode by
        // that code.
        if (message.message.isNullOrEmpty()) {
            message.message = ZenriTecHttpErrorCode.getErrorMsg(message.code)
        }
        return message
    }
}
