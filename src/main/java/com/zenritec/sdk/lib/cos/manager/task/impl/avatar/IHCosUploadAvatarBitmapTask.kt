/*
 * Uploads an avatar given as a Bitmap. run rejects a null bitmap, passes through verify,
 * compresses at the caller's quality and hands the bytes to CosUploadManager. The returned
 * transfer is kept with setCosXmlTask. Each failure reports its own code to the listener and ends
 * run.
 */
package com.zenritec.sdk.lib.cos.manager.task.impl.avatar

import android.content.Context
import android.graphics.Bitmap
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.constant.CosErrorCode
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.manager.CosUploadManager
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosAvatarDataSource

/**
 * 上传头像（通过Bitmap的形式上传头像）
 *
 * @param bitmap 待上传的Bitmap
 * @param quality 压缩系数（0-1）
 * @param iCosUploadListener 监听
 */
class IHCosUploadAvatarBitmapTask(
    context: Context,
    enableUploadAvatar: Boolean,
    var bitmap: Bitmap?,
    var quality: Float,  //压缩比例，从0.1到1.0（0.1是最压缩）
    var iCosUploadListener: ICosUploadListener?
) : IHCosBaseUploadAvatarTask(context, enableUploadAvatar) {

    override fun run() {
        super.run()
        // The null check comes before verify, so a missing bitmap never starts a credential fetch.
        if (bitmap == null) {
            //待上传的Bitmap对象为null
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_BITMAP_NULL,
                    CosErrorCode.getMessage(CosErrorCode.COS_BITMAP_NULL)
                )
            )
            return
        }
        //校验
        if (!verify(iCosUploadListener)) {
            // A false result may already have started a credential fetch that calls run again
            // later.
            return
        }

        // quality sets only the starting JPEG quality; the loop may lower it until the size limit
        // holds or it reaches 0.
        val compressBytes = getCompressBytes(bitmap, quality)
        if (compressBytes == null) {
            //压缩失败，请重试
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_FILE_IS_TOO_LARGE,
                    CosErrorCode.getMessage(CosErrorCode.COS_FILE_IS_TOO_LARGE)
                )
            )
            return
        }

        // The !! reads rely on verify having just returned true, which requires both service and
        // credential to be non-null.
        setCosXmlTask(
            CosUploadManager.transferUploadBytes(
                IHCosAvatarDataSource.mAvatarCosXmlService!!,
                IHCosAvatarDataSource.mAvatarCosCredentialBean!!, compressBytes, iCosUploadListener
            )
        )
    }
}
