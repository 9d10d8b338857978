/*
 * Declares the SDK's upload operations: avatar images given as a file path or a Bitmap, each
 * either asynchronous with an ZenriTecCallback or synchronous returning a nullable SdkResult, plus
 * an asynchronous audio upload that reports through IHUploadCallback.
 */
package com.zenritec.sdk.module.upload

import android.graphics.Bitmap
import com.zenritec.library.accountsdk.ainterface.upload.IHUploadCallback
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.SdkResult

interface IHPublicBusinessUploadInterface {

    /**
     * 上传头像(路径)
     */
    fun uploadAvatarImage(imagePath: String?, quality: Int, sdkResultCallBack: ZenriTecCallback?)

    /**
     * 上传头像(Bitmap)
     */
    fun uploadAvatarImage(bitmap: Bitmap?, quality: Int, sdkResultCallBack: ZenriTecCallback?)


    /**
     * 上传头像同步方法（路径）
     */
    fun uploadAvatarImage(imagePath: String?, quality: Int): SdkResult?

    /**
     * 上传头像同步方法（Bitmap）
     */
    fun uploadAvatarImage(bitmap: Bitmap?, quality: Int): SdkResult?


    /**
     * 上传语音（路径）
     */
    fun uploadAudioFile(audioPath: String?, uploadCallback: IHUploadCallback?)


}
