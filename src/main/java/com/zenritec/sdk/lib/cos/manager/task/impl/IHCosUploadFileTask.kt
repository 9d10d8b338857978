/*
 * Runs one file upload to COS after a chain of checks, and any failed check is reported to the
 * optional listener as a CosFailMessage before returning. run() validates the service types, the
 * file, the login state and the SDK registration. It then resolves the service type, reads the
 * cached credential, and checks its expiry and the file size before handing the file to
 * CosUploadManager. Credentials and CosXmlService instances come from IHCosUploadDataSource maps,
 * chosen by review. A missing registration or an expired credential triggers one credential fetch
 * whose callback calls run() again.
 */
package com.zenritec.sdk.lib.cos.manager.task.impl

import android.content.Context
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.constant.CosErrorCode
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.manager.CosUploadManager
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosUploadDataSource
import com.zenritec.sdk.lib.cos.task.IHBaseCosTransferTask
import com.zenritec.sdk.lib.utils.FileSizeUtil
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.tencent.cos.xml.CosXmlService
import java.io.File

/**
 * The review flag switches every lookup to the review registration flag and the review maps. The
 * listener may be null, in which case failures are not reported to anyone.
 */
class IHCosUploadFileTask(
    var context: Context,
    var serviceTypeConfigs: Array<String>?,
    var file: File?,
    var type: String?,
    var customFileName: String?,
    var review: Boolean = false,
    var iCosUploadListener: ICosUploadListener? = null
) : IHBaseCosTransferTask() {

    override fun run() {
        super.run()
        if (serviceTypeConfigs == null || serviceTypeConfigs!!.isEmpty()) {
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_UN_INIT,
                    CosErrorCode.getMessage(CosErrorCode.COS_UN_INIT)
                )
            )
            L.e(
                "RealCosApi", "realUpload2Cos serviceTypes is empty!"
            )
            return
        }
        if (file == null || !file!!.exists()) {
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_FILE_NOT_EXIST,
                    CosErrorCode.getMessage(CosErrorCode.COS_FILE_NOT_EXIST)
                )
            )
            return
        }

        if (!IHCosAccountManager.isLogin) {
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_UN_LOGIN,
                    CosErrorCode.getMessage(CosErrorCode.COS_UN_LOGIN)
                )
            )
            L.e(
                "RealCosApi",
                "realUpload2Cos is logout!"
            )
            return
        }

        // Because && binds tighter than ||, this condition means one of two things. Either the
        // normal registration is missing for a non-review upload, or the review registration is
        // missing for a review upload.
        if (!review && !IHCosUploadDataSource.registerCloudSDK
            || review && !IHCosUploadDataSource.reviewRegisterCloudSDK
        ) {
            L.e(
                "RealCosApi", "registerCloudSDK is fail!"
            )

            // The already-request flag allows only one fetch. The first miss sets it and fetches;
            // if the rerun still finds no registration, the task fails with COS_CREDENTIAL_IS_EMPTY and clears the
            // flag so a later run() can fetch again.
            if (mAlreadyRequest.get()) {
                iCosUploadListener?.onFail(
                    CosFailMessage(
                        CosErrorCode.COS_CREDENTIAL_IS_EMPTY,
                        CosErrorCode.getMessage(CosErrorCode.COS_CREDENTIAL_IS_EMPTY)
                    )
                )
                mAlreadyRequest.set(false)
            } else {
                mAlreadyRequest.set(true)
                // In the callback, code 0 reruns the whole check chain from the top. Code -1 maps
                // to COS_CREDENTIAL_IS_EMPTY, and any other code is passed on with its own message.
                IHCosUploadDataSource.getCredential(
                    context,
                    false,
                    review, serviceTypeConfigs!!
                ) { code, message ->
                    when (code) {
                        // Credentials are ready: retry the upload
                        0 -> {
                            run()
                        }
                        -1 -> {
                            iCosUploadListener?.onFail(
                                CosFailMessage(
                                    CosErrorCode.COS_CREDENTIAL_IS_EMPTY,
                                    CosErrorCode.getMessage(CosErrorCode.COS_CREDENTIAL_IS_EMPTY)
                                )
                            )
                        }
                        else -> {
                            iCosUploadListener?.onFail(CosFailMessage(code, message))
                        }
                    }
                }
            }

            return
        }

        // When no type is given, a lone configured service type is used. For example, configs
        // ["a"] with a null type selects "a", but ["a","b"] with a null type fails with COS_NOT_SELECT_SERVICE.
        var selectedType = type
        if (type.isNullOrEmpty()) {
            if (!serviceTypeConfigs.isNullOrEmpty() && serviceTypeConfigs!!.size == 1) {
                selectedType = serviceTypeConfigs?.get(0)
            } else {
                iCosUploadListener?.onFail(
                    CosFailMessage(
                        CosErrorCode.COS_NOT_SELECT_SERVICE,
                        CosErrorCode.getMessage(CosErrorCode.COS_NOT_SELECT_SERVICE)
                    )
                )
                return
            }
        }

        var findSerType: String? = null
        // The chosen type must appear in the configs. A type of "c" checked against ["a","b"]
        // matches nothing and fails with COS_NOT_SUPPORT_UPLOAD_SERVICE_WITH_REGISTER.
        for (serviceType in serviceTypeConfigs!!) {
            if (serviceType == selectedType) {
                findSerType = serviceType
                break
            }
        }

        if (findSerType == null) {
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_NOT_SUPPORT_UPLOAD_SERVICE_WITH_REGISTER,
                    CosErrorCode.getMessage(CosErrorCode.COS_NOT_SUPPORT_UPLOAD_SERVICE_WITH_REGISTER)
                )
            )
            L.e(
                "RealCosApi", "realUpload2Cos serviceTypes is not match type!"
            )
            return
        }

        // Credentials are cached per service type, so a registered SDK can still lack an entry for
        // this type. A missing entry fails with COS_NOT_SUPPORT_UPLOAD_SERVICE.
        val cosCredentialBean =
            (if (review) IHCosUploadDataSource.mReviewCosCredentialMap else IHCosUploadDataSource.mCosCredentialMap)[selectedType]
        if (cosCredentialBean == null) {
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_NOT_SUPPORT_UPLOAD_SERVICE,
                    CosErrorCode.getMessage(CosErrorCode.COS_NOT_SUPPORT_UPLOAD_SERVICE)
                )
            )
            return
        }

        // An expired_time earlier than the current server time triggers the same one-shot refresh
        // as the registration branch. A repeated miss here reports 100018.
        if (cosCredentialBean.expired_time < TimeUtils.getCurrentServerTime()) {
            if (mAlreadyRequest.get()) {
                iCosUploadListener?.onFail(
                    CosFailMessage(
                        100018,
                        CosErrorCode.getMessage(100018)
                    )
                )
                mAlreadyRequest.set(false)
            } else {
                mAlreadyRequest.set(true)
                IHCosUploadDataSource.getCredential(
                    context,
                    true,
                    review, serviceTypeConfigs!!
                ) { code, message ->
                    when (code) {
                        // Credentials are refreshed: retry the upload
                        0 -> {
                            run()
                        }
                        -1 -> {
                            iCosUploadListener?.onFail(
                                CosFailMessage(
                                    CosErrorCode.COS_CREDENTIAL_IS_EMPTY,
                                    CosErrorCode.getMessage(CosErrorCode.COS_CREDENTIAL_IS_EMPTY)
                                )
                            )
                        }
                        else -> {
                            iCosUploadListener?.onFail(CosFailMessage(code, message))
                        }
                    }
                }
            }
            return
        }

        // The size from FileSizeUtil, read with argument 3, is compared with the credential's
        // max_file_size. A file exactly at the limit still uploads.
        if (FileSizeUtil.getFileOrFilesSize(
                file!!.absolutePath,
                3
            ) > cosCredentialBean.max_file_size
        ) {

            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_FILE_IS_TOO_LARGE,
                    CosErrorCode.getMessage(CosErrorCode.COS_FILE_IS_TOO_LARGE)
                )
            )
            return
        }

        // The service map is indexed with !!, so a missing CosXmlService for the type throws a
        // NullPointerException. The returned transfer task is stored in cosXmlTask.
        setCosXmlTask(CosUploadManager.transferUploadFile(
            (if (review) IHCosUploadDataSource.mReviewCosXmlServiceMap[selectedType]!! else IHCosUploadDataSource.mCosXmlServiceMap[selectedType]!!) as CosXmlService,
            cosCredentialBean,
            file!!,
            customFileName,
            iCosUploadListener
        ))
    }
}
