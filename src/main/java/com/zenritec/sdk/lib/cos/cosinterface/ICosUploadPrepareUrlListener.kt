/*
 * Extends the upload listener with a callback that gives the prepared COS URL for a source file
 * path.
 */
package com.zenritec.sdk.lib.cos.cosinterface

interface ICosUploadPrepareUrlListener : ICosUploadListener {

    /**
     * 文件获取到准备后的cosUrl回调
     *
     * @param originPath 源文件路径
     * @param prepareUrl 准备后的cos路径
     */
    fun onPrepareUrl(originPath: String, prepareUrl: String)
}
