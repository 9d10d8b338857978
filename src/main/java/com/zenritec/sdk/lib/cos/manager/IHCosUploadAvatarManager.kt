/*
 * Starts avatar uploads from a file, a path or a bitmap, each wrapped in its own task that is
 * started at once and returned so the caller can follow it. initialize must run first, and until
 * it does, or after destroy, every upload shows a toast and returns null. The upload-enable flag
 * is read when each task is created, so changing it later has no effect on tasks already made.
 */
package com.zenritec.sdk.lib.cos.manager

import android.content.Context
import android.graphics.Bitmap

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosAvatarApi
import com.zenritec.sdk.lib.cos.manager.task.impl.avatar.IHCosUploadAvatarBitmapTask
import com.zenritec.sdk.lib.cos.manager.task.impl.avatar.IHCosUploadAvatarFileTask
import com.zenritec.sdk.lib.cos.task.IBaseTransferTask
import com.zenritec.sdk.lib.utils.ToastUtils

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class IHCosUploadAvatarManager : IHPublicCosAvatarApi,IComponent {
    override fun getComponentName(): String ="IHCosUploadAvatarManager"

    private val mInitialized = AtomicBoolean(false)
    private val mEnableUploadAvatar = AtomicBoolean(false)
    private var mContext: Context? = null

    override fun initialize(context: Context) {
        // A repeated initialize is ignored, so the first context stays in use until destroy clears
        // the flag and a new initialize call runs.
        if (mInitialized.get()) {
            return
        }
        mContext = context
        mInitialized.set(true)
    }

    fun setUploadEnable(enable: Boolean) {
        mEnableUploadAvatar.set(enable)
    }

    override fun uploadAvatar(
        file: File?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        if (!mInitialized.get()) {
            ToastUtils.showLongSafe("please initialize firstly")
            return null
        }
        mContext?.let {
            val uploadAvatarFileTask = IHCosUploadAvatarFileTask(
                it,
                mEnableUploadAvatar.get(),
                file,
                iCosUploadListener
            )

            uploadAvatarFileTask.start()
            return uploadAvatarFileTask
        }
        return null
    }
    override fun uploadAvatar(
        filePath: String?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {

        // A null or empty path becomes a null file, which is passed on to the file task unchanged.
        return uploadAvatar(if (filePath.isNullOrEmpty()) null else File(filePath), iCosUploadListener)
    }

    override fun uploadAvatarImage(
        bitmap: Bitmap?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        // A quality of 1.0f is the default passed to the bitmap task.
        return uploadAvatarImage(bitmap, 1.0f, iCosUploadListener)
    }

    override fun uploadAvatarImage(
        bitmap: Bitmap?,
        quality: Float,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        if (!mInitialized.get()) {
            ToastUtils.showLongSafe("please initialize firstly")
            return null
        }
        mContext?.let {
            val uploadAvatarBitmapTask = IHCosUploadAvatarBitmapTask(
                it,
                mEnableUploadAvatar.get(), bitmap, quality,
                iCosUploadListener = iCosUploadListener
            )
            uploadAvatarBitmapTask.start()
            return uploadAvatarBitmapTask
        }
        return null
    }

    /**
     * Only the flag is reset. The stored context remains until a later initialize replaces it.
     */
    override fun destroy() {
        mInitialized.set(false)
    }
}
