/*
 * Callbacks for a zip job: progress counts, success, or failure with a nullable IHZipError.
 */
package com.zenritec.sdk.lib.zip.callback

import com.zenritec.sdk.lib.zip.bean.IHZipError

interface IHZipListener {
    //总大小和解压进度
    fun onProcess(entryNumber: Long, total: Long)
    //成功回调
    fun onSuccess()
    //解压失败回调
    fun onFail(error: IHZipError?)
}
