package com.zenritec.sdk.lib.cos.cosinterface

import com.zenritec.sdk.lib.cos.bean.CosConfig
import com.zenritec.sdk.lib.cos.task.IBaseTransferTask

/**
 * cos公有桶上传功能
 */
interface IHPublicCosUploadApi {

    /**
     * 上传文件到公有桶
     *
     * @param cosConfig 上传所需的参数
     * @param uploadListener 上传回调
     * @return 上传的任务，可控制取消，暂停等
     */
    fun uploadFile(
        cosConfig: CosConfig,
        uploadListener: ICosUploadListener?
    ): IBaseTransferTask?

    /**
     * 上传文件到公有桶
     *
     * @param cosConfig 上传所需的参数
     * @param prepareUrlListener 上传回调
     * @return 上传的任务，可控制取消，暂停等
     */
    fun uploadFile(
        cosConfig: CosConfig,
        prepareUrlListener: ICosUploadPrepareUrlListener?
    ): IBaseTransferTask?

}
