package com.zenritec.sdk.lib.cos.cosinterface

import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.cos.constant.UploadState

/**
 * 文件上传回调
 *
 */
interface ICosUploadListener {

    /**
     * 上传完成
     *
     * @param result 上传结果
     */
    fun onResult(result: CosResult)

    /**
     * 上传错误
     *
     * @param failMessage 错误信息
     */
    fun onFail(failMessage: CosFailMessage)


    /**
     * 上传进度
     *
     * @param competeSize 已上传大小
     * @param targetSize  上传目标大小
     */
    fun onProgress(competeSize: Long, targetSize: Long)

    /**
     * 上传状态变化回调
     *
     * @param state 上传状态
     */
    fun onChange(state: UploadState)
}
