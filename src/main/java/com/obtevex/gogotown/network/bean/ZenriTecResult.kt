/*
 * The outcome of a game-server call (ZenriTecBaseRepository): the answer's data, or the code and
 * message of the server's refusal or of the failed call.
 */
package com.obtevex.gogotown.network.bean

sealed class ZenriTecResult<out T> {
    data class Success<out T>(val data: T) : ZenriTecResult<T>()
    data class Error(val code: Int, val message: String?) : ZenriTecResult<Nothing>()
}
