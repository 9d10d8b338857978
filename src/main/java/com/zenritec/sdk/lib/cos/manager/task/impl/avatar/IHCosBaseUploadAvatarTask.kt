/*
 * Shared base for avatar upload tasks: it checks that an upload may go ahead (feature switch,
 * login, and a live avatar credential), and turns a bitmap into JPEG bytes small enough for the
 * credential's size limit. Subclasses call verify from run and continue only on true. If the
 * credential is missing or expired, verify starts a fetch whose success callback calls run again,
 * so the task repeats its checks once the new data arrives. The service and credential are shared
 * state in IHCosAvatarDataSource, read by both verify and getCompressBytes, and the inherited
 * mAlreadyRequest flag marks a fetch in progress.
 */
package com.zenritec.sdk.lib.cos.manager.task.impl.avatar

import android.content.Context
import android.graphics.Bitmap
import com.zenritec.sdk.lib.cos.IHCosComponent
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.constant.CosErrorCode
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosAvatarDataSource
import com.zenritec.sdk.lib.cos.task.IHBaseCosTransferTask
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import java.io.ByteArrayOutputStream

/**
 * 上传头像的父类
 */
open class IHCosBaseUploadAvatarTask(
    var context: Context,
    var enableUploadAvatar: Boolean
) : IHBaseCosTransferTask() {

    /**
     * 校验是否可以上传头像
     */
    fun verify(iCosUploadListener: ICosUploadListener?): Boolean {
        //校验头像上传的开关
        if (!enableUploadAvatar) {
            // When the switch is off, code COS_AVATAR_UNSUPPORT is reported before any login or credential check
            // runs.
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_AVATAR_UNSUPPORT,
                    message = CosErrorCode.getMessage(CosErrorCode.COS_AVATAR_UNSUPPORT)
                )
            )
            return false
        }

        //1.先校验登录状态
        if (!IHCosAccountManager.isLogin) {
            // Login is checked before credentials, so a logged-out user never triggers a
            // credential fetch.
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_UN_LOGIN,
                    message = CosErrorCode.getMessage(CosErrorCode.COS_UN_LOGIN)
                )
            )
            return false
        }
        //校验有没有可用的CosService 和 CosCredentialBean
        if (IHCosAvatarDataSource.mAvatarCosXmlService == null || IHCosAvatarDataSource.mAvatarCosCredentialBean == null ||
            (IHCosAvatarDataSource.mAvatarCosCredentialBean?.expired_time ?: 0L) < TimeUtils.getCurrentServerTime()
        ) {
            //2.尝试请求可用的CosService 和 CosCredentialBean
            if (mAlreadyRequest.get()) {
                //已经在请求流程中，如果用户短时间内多次点击这里需要拦截
                iCosUploadListener?.onFail(
                    CosFailMessage(
                        CosErrorCode.COS_AVATAR_CREDENTIAL_EMPTY,
                        message = CosErrorCode.getMessage(CosErrorCode.COS_AVATAR_CREDENTIAL_EMPTY)
                    )
                )
                // After rejecting the repeat tap, the flag is cleared, so the next call may start
                // a fresh fetch.
                mAlreadyRequest.set(false) //修改为空闲状态
            } else {
                // The flag is set before the async request so that a second tap arriving meanwhile
                // takes the COS_AVATAR_CREDENTIAL_EMPTY branch above.
                mAlreadyRequest.set(true) //修改为已经请求流程中
                //请求可用的CosService 和 CosCredentialBean
                IHCosAvatarDataSource.getAvatarCredential(context = context) { code, message ->
                    when (code) {
                        // On success, run is invoked again, and the credential check is repeated
                        // against the newly stored service and credential.
                        0 -> {
                            //获取可用的CosService 和 CosCredentialBean成功,直接进行文件上传操作
                            run()
                        }

                        -1 -> {
                            //已经在请求流程中，如果用户短时间内多次点击这里需要拦截
                            iCosUploadListener?.onFail(
                                CosFailMessage(
                                    CosErrorCode.COS_AVATAR_CREDENTIAL_EMPTY,
                                    CosErrorCode.getMessage(CosErrorCode.COS_AVATAR_CREDENTIAL_EMPTY)
                                )
                            )
                        }

                        else -> {
                            // Any other fetch result is passed on with its own code and message.
                            iCosUploadListener?.onFail(CosFailMessage(code, message))
                        }
                    }
                }
            }
            // This path always returns false: the caller stops now, and any upload can only follow
            // through the callback re-entering run.
            return false
        } else if ((IHCosAvatarDataSource.mAvatarCosCredentialBean?.max_file_size
                ?: 0L) == 0L
        ) {
            // A credential whose max_file_size is 0 is refused, so the size loop in
            // getCompressBytes never runs against a zero limit.
            iCosUploadListener?.onFail(
                CosFailMessage(
                    CosErrorCode.COS_MAX_FILE_SIZE_ZERO,
                    message = CosErrorCode.getMessage(CosErrorCode.COS_MAX_FILE_SIZE_ZERO)
                )
            )
            return false
        }
        return true
    }

    /**
     * 质量压缩
     *
     * @param bitmap 原图
     * @param quality 压缩系数，0-1之间
     * @return byteArray 图片流
     * 设置bitmap可降低图片质量，像素不会减少
     */
    fun getCompressBytes(bitmap: Bitmap?, quality: Float = 1f): ByteArray? {
        val outputStream = ByteArrayOutputStream()
        // Quality maps to a JPEG percentage: 1f gives 100 and 0.8f gives 80.
        var options = (quality * 100).toInt()
        //质量压缩方法，把压缩后的数据存放到outputStream中
        bitmap?.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
        L.d(
            IHCosComponent.getInstance().getComponentName(),
            "开始压缩 options:" + options + " 文件大小：" + (outputStream.toByteArray().size * 1.0 / 1024 / 1024) + "M"
        )
        //循环判断如果压缩后图片是否大于规定内存,大于继续压缩
        while (outputStream.toByteArray().size > (IHCosAvatarDataSource.mAvatarCosCredentialBean?.max_file_size
                ?: 0L) * 1024 * 1024
        ) {
            //重置outputStream即让下一次的写入覆盖之前的内容
            outputStream.reset()
            //图片质量每次减少的比例
            options -= if (options < 10) 1 else 10
            // Trace: from 100 the tries are 90, 80 and so on down to 10, and the next step gives
            // 0. From 95 they are 85 down to 5, then 4, 3, 2, 1, 0. Reaching 0 returns null.
            if (options <= 0) {
                //压缩失败
                return null
            }
            // Each try re-encodes the original bitmap at the lowered quality. The loop test compares
            // bytes, so with max_file_size 1 a 1.9 MB result keeps the loop going.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
            L.d(
                IHCosComponent.getInstance().getComponentName(),
                "压缩循环中 options:" + options + " 文件大小：" + (outputStream.toByteArray().size * 1.0 / 1024 / 1024) + "M"
            )
        }
        L.d(
            IHCosComponent.getInstance().getComponentName(),
            "压缩完成 options:" + options + " 文件大小：" + (outputStream.toByteArray().size * 1.0 / 1024 / 1024) + "M"
        )
        // With a null bitmap nothing is written and the loop never runs, so an empty array is
        // returned, not null.
        return outputStream.toByteArray()
    }

}
