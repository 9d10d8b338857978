/*
 * Result of a file download (IHPublicNetApi.downloadFile / downloadResource): whether it succeeded, the
 * saved file's path and a message.
 */
package com.zenritec.sdk.lib.network.callback

interface IHDownloadFileCallback {
    fun downloadFinish(success: Boolean, path: String?, message: String?)
}
