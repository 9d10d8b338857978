/*
 * Builds object keys for uploads to a COS bucket from credential data and starts transfers through
 * the Tencent COS TransferManager, relaying progress, result, failure and state changes to an
 * optional listener. File and byte uploads both make a key from the credential's allow_prefix plus
 * a hashed name, create an upload task, and hand it to realUpload, which attaches the listeners
 * and returns that same task. File keys hash the account uid held by IHCosAccountManager together
 * with the device id, so that uid should be set before uploading. A prepare-url listener receives
 * the final URL before the task is created.
 */
package com.zenritec.sdk.lib.cos.manager

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.cos.constant.UploadState
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadPrepareUrlListener
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHMD5Utils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLTask
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager

import java.io.File

object CosUploadManager {
    fun transferUploadFile(
        cosXmlService: CosXmlService,
        bean: CosCredentialBean, file: File,
        iCosUploadListener: ICosUploadListener?
    ): COSXMLTask {

        // Delegates with a null custom name, so the key is derived from the file's MD5 instead of
        // a chosen name.
        return transferUploadFile(cosXmlService, bean, file, null, iCosUploadListener)
    }

    fun transferUploadFile(
        cosXmlService: CosXmlService,
        bean: CosCredentialBean, file: File,
        customFileName: String?,
        iCosUploadListener: ICosUploadListener?
    ): COSXMLTask {
        // A new TransferManager with the default config is built on every call, and nothing is
        // kept between uploads.
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val bucket = bean.bucket_name
        val cosPath: String
        // The suffix is the text after the last dot: "a.tar.gz" gives "gz", while "README" and
        // "note." both give an empty suffix.
        val fileSuffix = if (file.name.lastIndexOf(".") == -1) {
            ""
        } else file.name.substring(file.name.lastIndexOf(".") + 1)
        // A dot is added back only for a non-empty suffix, so keys for files without an extension
        // do not end in a dot.
        val fileSuffixSpell: String = if (fileSuffix.isEmpty()) "" else ".$fileSuffix"
        // Without a custom name the path is built from the file's MD5 and the user/device hash
        cosPath = if (customFileName.isNullOrEmpty()) {
            val fileMD5 = IHMD5Utils.getFileMD5(file)
            // Example: an MD5 of "ab34…" with suffix "png" gives allow_prefix + "ab" +
            // File.separator + "34…" + "_" + hash(uid + deviceId) + ".png", so the first two hex
            // characters become a directory level.
            bean.allow_prefix + fileMD5?.substring(
                0,
                2
            ) + File.separator + fileMD5?.substring(2) + "_" + IHMD5Utils.encode(
                IHCosAccountManager.uid + IHDeviceUtils.getDeviceId()
            ) + fileSuffixSpell
        } else {
            // With a custom name, the key is the prefix plus the MD5 of that name plus the file's
            // suffix, so the same name and extension always map to the same key.
            bean.allow_prefix + IHMD5Utils.encode(customFileName) + fileSuffixSpell
        }
        // Only listeners of the prepare-url subtype get the public URL, built from base_url and
        // the key, and they get it before the upload task exists.
        if (iCosUploadListener is ICosUploadPrepareUrlListener) {
            val absPath = file.absolutePath
            val url = bean.base_url + File.separator + cosPath
            iCosUploadListener.onPrepareUrl(absPath, url)
        }
        val cosXmlUploadTask: COSXMLUploadTask =
            transferManager.upload(bucket, cosPath, file.absolutePath, null)
        // The file is passed along so that a successful result can report its absolute path.
        return realUpload(cosXmlUploadTask, iCosUploadListener, file)
    }

    fun transferUploadBytes(
        cosXmlService: CosXmlService,
        bean: CosCredentialBean,
        bytes: ByteArray,
        iCosUploadListener: ICosUploadListener?
    ): COSXMLTask {
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val bucket = bean.bucket_name
        // Byte uploads always get a .jpeg suffix, whatever the bytes contain.
        val fileSuffix = ".jpeg"
        val fileSuffixSpell: String = fileSuffix
        // The name hashes the app id, the device id and the current time in milliseconds, so it
        // depends on when the call is made and not on the bytes.
        val cosPath: String =
            bean.allow_prefix + IHMD5Utils.encode(IHCoreConfig.appId + IHDeviceUtils.getDeviceId() + System.currentTimeMillis()) + fileSuffixSpell

        val cosXmlUploadTask: COSXMLUploadTask =
            transferManager.upload(bucket, cosPath, bytes)
        // No file is given, so success results carry a null path.
        return realUpload(cosXmlUploadTask, iCosUploadListener, null)
    }

    private fun realUpload(
        cosXmlUploadTask: COSXMLUploadTask,
        iCosUploadListener: ICosUploadListener?,
        file: File?
    ): COSXMLUploadTask {
        cosXmlUploadTask.setCosXmlProgressListener { progress, max ->
            iCosUploadListener?.onProgress(progress, max)
        }
        cosXmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // The cast assumes that an upload task's success result is a
                // COSXMLUploadTaskResult.
                val uploadResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
                iCosUploadListener?.onResult(CosResult.build(uploadResult, file?.absolutePath))
            }

            override fun onFail(
                request: CosXmlRequest,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // A client error takes precedence and its errorCode is reported; the service
                // statusCode is used only when there is no client error; -1 marks the case where
                // neither was given.
                if (clientException != null) {
                    iCosUploadListener?.onFail(
                        CosFailMessage(
                            clientException.errorCode,
                            clientException.message
                        )
                    )
                } else if (serviceException != null) {
                    iCosUploadListener?.onFail(
                        CosFailMessage(serviceException.statusCode, serviceException.message)
                    )
                } else {
                    iCosUploadListener?.onFail(CosFailMessage(-1, "cos unknown error"))
                }
            }
        })
        // Each transfer state is mapped through UploadState.build before it reaches the listener.
        cosXmlUploadTask.setTransferStateListener {
            iCosUploadListener?.onChange(
                UploadState.build(
                    it
                )
            )
        }
        return cosXmlUploadTask
    }
}
