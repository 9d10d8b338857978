/*
 * Base of the game's repositories: the game server's API on the SDK's client for callers that sign their
 * own parameters, and the turning of its answers (or of a failed call) into a ZenriTecResult.
 */
package com.obtevex.gogotown.network

import com.obtevex.gogotown.network.bean.ZenriTecResult
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import kotlin.coroutines.cancellation.CancellationException

open class ZenriTecBaseRepository {

    fun <T> getService(service: Class<T>): T =
        ZenriTecNetClient.getInstance(ZenriTecNetClient.SDK_NET_CLIENT_CUSTOM_PARAM_DEFAULT).apiService(service)

    suspend fun <T> safeApiCall(call: suspend () -> ZenriTecResult<T>): ZenriTecResult<T> =
        try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val fail = ZenriTecNetExceptionParser.parseException(e)
            ZenriTecResult.Error(fail.code, fail.message)
        }

    @Suppress("UNCHECKED_CAST")
    fun <T> executeResponse(response: ZenriTecHttpResponse<T>): ZenriTecResult<T> =
        if (response.isSuccess) ZenriTecResult.Success(response.result as T) else ZenriTecResult.Error(response.code, response.message)
}
