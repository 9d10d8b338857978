package com.zenritec.sdk.lib.cos.cosinterface

import android.graphics.Bitmap
import com.zenritec.sdk.lib.cos.task.IBaseTransferTask
import java.io.File

/**
 * 头像上传到cos公有读写桶
 *
 */
interface IHPublicCosAvatarApi {

    /**
     * 上传头像照片到cos的公有桶
     *
     * @param file 照片文件
     * @param uploadListener 上传结果回调
     */
    fun uploadAvatar(file: File?, uploadListener: ICosUploadListener?): IBaseTransferTask?

    /**
     * 上传头像照片到cos的公有桶
     *
     * @param filePath 照片文件路径
     * @param uploadListener 上传结果回调
     */
    fun uploadAvatar(filePath: String?, uploadListener: ICosUploadListener?): IBaseTransferTask?

    /**
     * 上传头像照片到cos的公有桶
     *
     * @param bitmap bitmap
     * @param uploadListener 上传结果回调
     */
    fun uploadAvatarImage(bitmap: Bitmap?, uploadListener: ICosUploadListener?): IBaseTransferTask?

    /**
     * 上传头像照片到cos的公有桶，可以压缩照片
     *
     * @param bitmap bitmap
     * @param quality 压缩率
     * @param uploadListener 上传结果回调
     */
    fun uploadAvatarImage(
        bitmap: Bitmap?,
        quality: Float,
        uploadListener: ICosUploadListener?
    ): IBaseTransferTask?

}
