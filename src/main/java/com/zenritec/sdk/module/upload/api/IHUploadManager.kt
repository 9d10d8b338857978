/*
 * Uploads an image or file as a multipart POST to the upload endpoint, either with a callback or
 * synchronously. The public uploadFile overloads check their input and build the single "file"
 * part, then hand it to uploadRequest, which adds the signed form fields and starts the call. Any
 * local failure is reported through callback.onFail before null is returned in place of a
 * Disposable. synUploadFile repeats the part-building and signing steps inline but returns the
 * response or null, giving no reason for a failure.
 */
package com.zenritec.sdk.module.upload.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.network.rx.synExecute
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHImageUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.module.upload.model.UploadAvatarBean

import io.reactivex.disposables.Disposable

import java.io.File
import java.util.HashMap
import java.util.TreeMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

object IHUploadManager {

    //Bitmap上传
    fun uploadFile(uploadType: String, bitmap: Bitmap, callback: ZenriTecResponseCallback<UploadAvatarBean>): Disposable? {
        // A Bitmap can only be sent as type "1", where it is compressed with
        // IHImageUtils.compressImage; any other type fails at once through onFail.
        if (uploadType == "1") {
            val fileBodyPart: MultipartBody.Part
            //获取文件
            try {
                val fileRequestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), IHImageUtils.compressImage(bitmap, 2000))
                fileBodyPart = MultipartBody.Part.createFormData("file", "upload.png", fileRequestBody)
            } catch (e: Exception) {
                // An exception from compressing or building the part becomes the failure message,
                // and no request is sent.
                val message = ZenriTecFailMessage()
                message.message = e.localizedMessage
                callback.onFail(message)
                return null
            }
            return uploadRequest(uploadType, fileBodyPart, callback)
        } else {
            val message = ZenriTecFailMessage()
            message.message = "upload type is wrong!"
            callback.onFail(message)
            return null
        }
    }

    /**
     * The path is only wrapped in a File, so a wrong path is reported by the File overload as
     * "file is not exist!".
     */
    fun uploadFile(uploadType: String, path: String, callback: ZenriTecResponseCallback<UploadAvatarBean>): Disposable? {
        val file: File = File(path)
        return uploadFile(uploadType, file, callback)
    }

    /**
     * Existence is checked first, then the type picks the encoding: "1" decodes and compresses the
     * image, "5" sends the file content unchanged under the multipart form media type with the
     * part filename "file", and any other type fails through onFail.
     */
    fun uploadFile(uploadType: String, file: File, callback: ZenriTecResponseCallback<UploadAvatarBean>): Disposable? {
        //判断文件是否存在
        if (!file.exists()) {
            val message = ZenriTecFailMessage()
            message.message = "file is not exist!"
            callback.onFail(message)
            return null
        }
        //获取文件
        val fileBodyPart: MultipartBody.Part
        if (uploadType == "1") {
            try {
                val bitmap = BitmapFactory.decodeFile(file.getAbsolutePath())
                val fileRequestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), IHImageUtils.compressImage(bitmap, 2000))
                fileBodyPart = MultipartBody.Part.createFormData("file", "upload.png", fileRequestBody)
            } catch (e: Exception) {
                val message = ZenriTecFailMessage()
                message.message = e.localizedMessage
                callback.onFail(message)
                return null
            }

        } else if (uploadType == "5") {
            val fileRequestBody: RequestBody = RequestBody.create(MultipartBody.FORM, file)
            fileBodyPart = MultipartBody.Part.createFormData("file", "file", fileRequestBody)
        } else {
            val message = ZenriTecFailMessage()
            message.message = "upload type is wrong!"
            callback.onFail(message)
            return null
        }
        return uploadRequest(uploadType, fileBodyPart, callback)
    }

    /**
     * Adds the signed form fields to the part and starts the request through executeWithDispose,
     * so the result and any network failure reach callback; the returned Disposable lets the
     * caller cancel the call.
     */
    private fun uploadRequest(uploadType: String, fileBodyPart: MultipartBody.Part?, callback: ZenriTecResponseCallback<UploadAvatarBean>): Disposable? {
        if (fileBodyPart == null) {
            val message = ZenriTecFailMessage()
            message.message = "fileBodyPart is wrong!"
            callback.onFail(message)
            return null
        }
        //生成请求参数
        val params: HashMap<String, RequestBody> = HashMap()
        // A TreeMap keeps the keys sorted (appid, deviceid, timestamp), so getSign always sees
        // them in the same order; appKey is used only to compute the sign and is never sent as a
        // field.
        val signParams: MutableMap<String, String> = TreeMap()
        signParams["appid"] = IHCoreConfig.appId
        signParams["deviceid"] = IHDeviceUtils.getDeviceId()
        signParams["timestamp"] = TimeUtils.getCurrentServerTime().toString()
        val sign = HttpSignTools.getSign(false, signParams, IHCoreConfig.appKey)
        params["sign"] = RequestBody.create(null, sign)
        // These values are read back from signParams, so the sent fields are exactly the ones that
        // were signed; type and version are added after signing and are not covered by the sign.
        params["appid"] = RequestBody.create(null, signParams["appid"]!!)
        params["deviceid"] = RequestBody.create(null, signParams["deviceid"]!!)
        params["timestamp"] = RequestBody.create(null, signParams["timestamp"]!!)
        params["type"] = RequestBody.create(null, uploadType)
        params["version"] = RequestBody.create(null, "2")
        return ZenriTecNetClient.getInstance().apiService(INetworkApi::class.java).upload(params, fileBodyPart).executeWithDispose(callback)
    }

    /**
     * Only type "1" is supported. A non-empty path takes precedence over bitmap: with path "" and
     * a bitmap, the bitmap is sent, but a path to a missing file returns null even if a bitmap is
     * given. Null is also returned for an image that cannot be decoded, a compression error or any
     * other type.
     */
    fun synUploadFile(uploadType: String, path: String?, bitmap: Bitmap?): ZenriTecHttpResponse<UploadAvatarBean>? {
        //判断type
        if (uploadType == "1") {
            //检查参数
            var bitmap = bitmap
            if (!TextUtils.isEmpty(path)) {
                val file = File(path)
                //判断文件是否存在
                if (!file.exists()) {
                    return null
                }
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath())
            }
            if (bitmap == null) {
                return null
            }

            //获取图片文件
            var fileBodyPart: MultipartBody.Part?
            try {
                fileBodyPart = MultipartBody.Part.createFormData("file", "upload.png", RequestBody.create("image/jpg".toMediaTypeOrNull(), IHImageUtils.compressImage(bitmap, 2000)))
            } catch (e: Exception) {
                return null
            }

            if (fileBodyPart == null) {
                return null
            }

            //生成请求参数
            val params: HashMap<String, RequestBody> = HashMap()
            // This repeats the signing done in uploadRequest, so any change to the signed or sent
            // fields has to be made in both places.
            val signParams: MutableMap<String, String> = TreeMap()
            signParams["appid"] = IHCoreConfig.appId
            signParams["deviceid"] = IHDeviceUtils.getDeviceId()
            signParams["timestamp"] = TimeUtils.getCurrentServerTime().toString()
            val sign = HttpSignTools.getSign(false, signParams, IHCoreConfig.appKey)
            params["sign"] = RequestBody.create(null, sign)
            params["appid"] = RequestBody.create(null, signParams["appid"]!!)
            params["deviceid"] = RequestBody.create(null, signParams["deviceid"]!!)
            params["timestamp"] = RequestBody.create(null, signParams["timestamp"]!!)
            params["type"] = RequestBody.create(null, uploadType)
            params["version"] = RequestBody.create(null, "2")
            // synExecute gives the response straight back instead of passing it to a callback.
            return ZenriTecNetClient.getInstance().apiService(INetworkApi::class.java).upload(params, fileBodyPart).synExecute()
        }
        return null
    }
}
