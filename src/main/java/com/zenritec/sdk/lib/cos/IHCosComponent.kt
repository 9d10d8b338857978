/*
 * Lazily created instance that handles COS work by passing each call to one of three managers: one
 * for general uploads, one for avatars and one for tags. initialize hands the context to all three
 * and registers the account action through IHCosAccountManager; after that it is skipped until
 * destroy clears the flag. setServiceTypes gives the same service types to the general and tag
 * managers. Upload calls go to the general or avatar manager, and tag calls go to the tag manager.
 * The returned IBaseTransferTask comes straight from the manager that handled the call.
 */
package com.zenritec.sdk.lib.cos

import android.content.Context
import android.graphics.Bitmap
import com.zenritec.sdk.lib.cos.bean.CosConfig
import com.zenritec.sdk.lib.cos.cosinterface.ICosTagListener
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadPrepareUrlListener
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.IHCosUploadAvatarManager
import com.zenritec.sdk.lib.cos.manager.IHCosUploadManager
import com.zenritec.sdk.lib.cos.manager.tag.IHCosTagManager
import com.zenritec.sdk.lib.cos.task.IBaseTransferTask
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class IHCosComponent : IHPublicCosApi {

    /**
     * The managers are built along with the component, so they exist before initialize; a call
     * made before initialize reaches a manager whose initialize has not run.
     */
    private val mCommonService = IHCosUploadManager()
    private val mAvatarService = IHCosUploadAvatarManager()
    private val mTagService = IHCosTagManager()
    /**
     * Set only after all three managers and the account action are set up, and cleared in destroy.
     */
    private var mInitialized = AtomicBoolean(false)

    companion object {
        @Volatile
        private var instance: IHPublicCosApi? = null

        // Instance is created under the class lock with a second null check; @Volatile lets the
        // unlocked check see a fully built object.
        @JvmStatic
        fun getInstance(): IHPublicCosApi {
            if (instance == null) {
                synchronized(IHCosComponent::class.java) {
                    if (instance == null) {
                        instance = IHCosComponent()
                    }
                }
            }
            return instance!!
        }
    }

    override fun initialize(context: Context) {
        // Repeat calls return here, so the managers and the account action are set up once for
        // each initialize-destroy cycle.
        if (mInitialized.get()) return
        mCommonService.initialize(context)
        mAvatarService.initialize(context)
        mTagService.initialize(context)
        IHCosAccountManager.registerAccountAction()
        mInitialized.set(true)
    }

    /**
     * This form leaves the avatar manager's upload setting unchanged.
     */
    override fun setServiceTypes(serviceTypes: Array<String>?) {
        mCommonService.setServiceTypes(serviceTypes)
        mTagService.setServiceType(serviceTypes)
    }

    override fun setServiceTypes(
        serviceTypes: Array<String>?,
        enableUploadAvatar: Boolean
    ) {
        mCommonService.setServiceTypes(serviceTypes)
        mTagService.setServiceType(serviceTypes)
        // Besides the service types, this form turns avatar upload on or off.
        mAvatarService.setUploadEnable(enableUploadAvatar)
    }

    override fun uploadFile(
        cosConfig: CosConfig,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        return mCommonService.uploadFile(cosConfig, iCosUploadListener)
    }

    /**
     * The listener type picks the overload; this prepare-url variant goes to the same general
     * manager.
     */
    override fun uploadFile(
        cosConfig: CosConfig,
        iCosUploadListener: ICosUploadPrepareUrlListener?
    ): IBaseTransferTask? {
        return mCommonService.uploadFile(cosConfig, iCosUploadListener)
    }

    override fun uploadAvatar(
        file: File?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        return mAvatarService.uploadAvatar(file, iCosUploadListener)
    }

    override fun uploadAvatar(
        filePath: String?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        return mAvatarService.uploadAvatar(filePath, iCosUploadListener)
    }

    /**
     * This overload passes no quality, so the avatar manager chooses it; the next overload
     * forwards the caller's quality.
     */
    override fun uploadAvatarImage(
        bitmap: Bitmap?,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        return mAvatarService.uploadAvatarImage(bitmap, iCosUploadListener)
    }

    override fun uploadAvatarImage(
        bitmap: Bitmap?,
        quality: Float,
        iCosUploadListener: ICosUploadListener?
    ): IBaseTransferTask? {
        return mAvatarService.uploadAvatarImage(bitmap, quality, iCosUploadListener)
    }

    /**
     * Setting, getting and deleting tags are passed on unchanged, and results come back through
     * the given listener.
     */
    override fun setTagsForCosUrl(
        cosUrl: String,
        tags: Map<String, String>,
        listener: ICosTagListener.ISetTagsListener
    ) {
        mTagService.setTagsForCosUrl(cosUrl, tags, listener)
    }

    override fun getTagsForCosUrl(
        cosUrl: String,
        listener: ICosTagListener.IGetTagsListener
    ) {
        mTagService.getTagsForCosUrl(cosUrl, listener)
    }

    override fun deleteTagsForCosUrl(
        cosUrl: String,
        listener: ICosTagListener.IDeleteTagsListener
    ) {
        mTagService.deleteTagsForCosUrl(cosUrl, listener)
    }

    override fun destroy() {
        // Clearing the flag afterwards lets a later initialize run the full setup again.
        mAvatarService.destroy()
        mCommonService.destroy()
        mInitialized.set(false)
    }

    override fun getComponentName(): String {
        return "IHCosComponent"
    }
}
