/*
 * Uploads an avatar from a file. run checks that the file exists, passes verify, decodes the file
 * to a Bitmap, compresses it starting at full quality and hands the bytes to CosUploadManager,
 * keeping the transfer through setCosXmlTask. Each failure reports its own code to the listener
 * and ends run.
 */
package com.zenritec.sdk.lib.cos.manager.task.impl.avatar

import android.content.Context
import android.graphics.BitmapFactory
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.constant.CosErrorCode
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.manager.CosUploadManager
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosAvatarDataSource
import java.io.File

/**
 * 上传头像，通过文件的方式进行上传
 *
 * @param file 文件路径
 * @param iCosUploadListener 监听
 */
class IHCosUploadAvatarFileTask(
    context: Context,
    enableUploadAvatar: Boolean,
    var file: File?,
    var iCosUploadListener: ICosUploadListener?
) : IHCosBaseUploadAvatarTask(context, enableUploadAvatar) {

    override fun run() {
        super.run()
        // A null file and a file that does not exist both report code COS_FILE_NOT_EXIST.
        if (file == null || !file!!.exists()) {
            //当前选择的文件，不存在
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_FILE_NOT_EXIST,
                    CosErrorCode.getMessage(CosErrorCode.COS_FILE_NOT_EXIST)
                )
            )
            return
        }
        //校验
        if (!verify(iCosUploadListener)) {
            return
        }
        // Decoding happens only after verify, so no bitmap is built when the upload would be
        // refused.
        val bitmap = BitmapFactory.decodeFile(file!!.absolutePath)
        if (bitmap == null) {
            //将文件解析成Bitmap失败
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_UPLOAD_AVATAR_FILE_ERROR,
                    CosErrorCode.getMessage(CosErrorCode.COS_UPLOAD_AVATAR_FILE_ERROR)
                )
            )
            return
        }
        // No quality is passed, so compression starts at 100 and steps down only while the result
        // exceeds max_file_size.
        val compressBytes = getCompressBytes(bitmap)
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
        // The !! reads depend on verify's check that service and credential are both non-null.
        setCosXmlTask(
            CosUploadManager.transferUploadBytes(
                IHCosAvatarDataSource.mAvatarCosXmlService!!,
                IHCosAvatarDataSource.mAvatarCosCredentialBean!!, compressBytes, iCosUploadListener
            )
        )
    }
}
