/*
 * The handle an upload call returns: the caller pauses, resumes or cancels the transfer through it.
 */
package com.zenritec.sdk.lib.cos.task

interface IBaseTransferTask {

    fun onPause()

    fun onResume()

    fun cancel()
}
