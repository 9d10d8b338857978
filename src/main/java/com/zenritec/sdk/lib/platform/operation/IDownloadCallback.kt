/*
 * Receives a download's outcome: the local file path on success, or a code and message on failure.
 */
package com.zenritec.sdk.lib.platform.operation

interface IDownloadCallback {
    fun onSuccess(url: String,localPath:String)
    fun onFail(code: Int, message: String?)
}
