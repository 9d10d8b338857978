package com.zenritec.sdk.lib.cos.cosinterface

import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.cos.constant.DownloadState

/**
 * 文件下载回调
 *
 */
interface ICosDownloadListener {

    /**
     * 下载完成
     *
     * @param result 下载结果
     */
    fun onResult(result: CosResult)

    /**
     * 下载错误
     *
     * @param failMessage 错误信息
     */
    fun onFail(failMessage: CosFailMessage)


    /**
     * 下载进度
     *
     * @param competeSize 已下载大小
     * @param targetSize  下载目标大小
     */
    fun onProgress(competeSize: Long, targetSize: Long)

    /**
     * 下载状态变化回调
     *
     * @param state 下载状态
     */
    fun onChange(state: DownloadState)
}
