/*
 * Uploads avatar images and audio files by checking the input and network state, then handing the
 * data to IHUploadManager with a file type code and converting its reply for SDK callers. Avatars
 * come as a path or a Bitmap, each either asynchronous with an ZenriTecCallback or synchronous with
 * a returned SdkResult. Every avatar call checks isNetworkAvailable; the audio upload checks only
 * the file. Callers reach one shared object through getInstance.
 */
package com.zenritec.sdk.module.upload

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import com.zenritec.library.accountsdk.AccountHelp
import com.zenritec.library.accountsdk.ainterface.upload.IHUploadCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.thirdapi.model.SdkResult
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.module.upload.api.IHUploadManager
import com.zenritec.sdk.module.upload.model.UploadAvatarBean
import com.zenritec.sdk.module.upload.utils.IHCreateErrorMessageUtils
import java.io.File

class IHBusinessUploadComponent : IHPublicBusinessUploadInterface {

    /**
     * getInstance builds the shared object lazily under a lock on the class and checks again
     * inside the lock, so two threads that both pass the first null check still create only one
     * object.
     */
    companion object{
        @JvmStatic
        fun getInstance() : IHPublicBusinessUploadInterface {
            if (instance == null) {
                synchronized(IHBusinessUploadComponent::class) {
                    if (instance == null) {
                        instance = IHBusinessUploadComponent()
                    }
                }
            }
            // Both branches above end with instance assigned, so it is non-null here.
            return instance!!
        }
        private var instance: IHPublicBusinessUploadInterface? = null
    }

    override fun uploadAvatarImage(imagePath: String?, quality: Int, sdkResultCallBack: ZenriTecCallback?) {
        var file: File? = null
        if (imagePath != null) {
            file = File(imagePath)
        }
        // A null or empty path, a path whose file does not exist, or no network all give the same
        // code 102 and message; file is null only when imagePath is null, which the isEmpty test
        // already covers.
        if (TextUtils.isEmpty(imagePath) || (file != null && !file.exists())            || !isNetworkAvailable()) {
            IHCreateErrorMessageUtils.showErrorMessage(102,
                "\u8bf7\u68c0\u67e5\u4f20\u5165\u53c2\u6570\u4e0d\u6b63\u786e\u6216\u7f51\u7edc\u4e0d\u53ef\u7528", sdkResultCallBack)
            return
        }
        // quality 参数未使用，文件类型固定为 "1"
        val fileCode = "1"
        // The check above ruled out a null path, so this block always runs; the result arrives
        // later through the callback object below.
        imagePath?.let {
            IHUploadManager.uploadFile(fileCode, it, object : ZenriTecResponseCallback<UploadAvatarBean> { override fun onSuccess(data: UploadAvatarBean?
                ) {
                    // A success with no body is reported through dataEmptyCallBack instead of as a
                    // success.
                    if (data == null) {
                        IHCreateErrorMessageUtils.dataEmptyCallBack(sdkResultCallBack)
                        return
                    }
                    val resultMessage = ResultMessage()
                    // Code 0 marks success; the avatar and download URL are copied straight from
                    // the server bean.
                    resultMessage.code = 0
                    resultMessage.avatar = data.avatar
                    resultMessage.dowloadUrl = data.download_url
                    sdkResultCallBack?.onSuccess(resultMessage)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    // Server and transport failures are converted to the SDK failure type before
                    // they reach the caller.
                    sdkResultCallBack?.onFailure(
                        IHNetworkUtils.failMessageTransfer(failMessage)
                    )
                }
            })
        }
    }

    override fun uploadAvatarImage(bitmap: Bitmap?, quality: Int, sdkResultCallBack: ZenriTecCallback?) {
        // The network is checked before the bitmap, so with no network and a null bitmap the
        // caller gets a single error; both cases use code 102.
        if (!isNetworkAvailable()) {
            IHCreateErrorMessageUtils.showErrorMessage(102,
                "\u8bf7\u68c0\u67e5\u4f20\u5165\u53c2\u6570\u4e0d\u6b63\u786e\u6216\u7f51\u7edc\u4e0d\u53ef\u7528", sdkResultCallBack)
            return
        }
        if(bitmap==null){
            IHCreateErrorMessageUtils.showErrorMessage(102,
                "\u8bf7\u68c0\u67e5\u4f20\u5165\u53c2\u6570\u4e0d\u6b63\u786e\u6216\u7f51\u7edc\u4e0d\u53ef\u7528", sdkResultCallBack)
            return
        }

        // quality 参数未使用，文件类型固定为 "1"
        val fileCode = "1"
        // Same type code and reply handling as the path version, but the Bitmap itself is handed
        // to the manager.
        IHUploadManager.uploadFile(fileCode, bitmap, object : ZenriTecResponseCallback<UploadAvatarBean> {
            override fun onSuccess(data: UploadAvatarBean?) {
                if (data == null) {
                    IHCreateErrorMessageUtils.dataEmptyCallBack(sdkResultCallBack)
                    return
                }
                val resultMessage = ResultMessage()
                resultMessage.code = 0
                resultMessage.avatar = data.avatar
                resultMessage.dowloadUrl = data.download_url
                sdkResultCallBack?.onSuccess(resultMessage)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                sdkResultCallBack?.onFailure(
                    IHNetworkUtils.failMessageTransfer(failMessage)
                )
            }
        })
    }

    override fun uploadAvatarImage(imagePath: String?, quality: Int): SdkResult? {
        val file = if (imagePath != null) {
            File(imagePath)
        } else {
            null
        }
        // Same input rules as the asynchronous path version, but the failure comes from the
        // no-argument showErrorMessage and is returned instead of sent to a callback.
        if (TextUtils.isEmpty(imagePath) || (file != null && !file.exists())
            || !isNetworkAvailable()) {
            return IHCreateErrorMessageUtils.showErrorMessage()
        }
        // quality 参数未使用，文件类型固定为 "1"
        val fileCode = "1"
        // Blocks until the manager returns; the path is passed and the Bitmap slot is null.
        val response =  IHUploadManager.synUploadFile(fileCode, imagePath, null)

        // A null response is passed on as null, so callers must handle null as well as an
        // SdkResult with isSuccess false.
        if (response == null) return null

        val message = SdkResult()
        message.isSuccess = response.isSuccess
        // failMessage is filled from the response code and message even when the upload succeeded,
        // so callers should read isSuccess first.
        message.failMessage = FailMessage(response.code, response.message)
        if (response.isSuccess) {
            val resultMessage = ResultMessage()
            // If the response carries no result, avatar and download URL stay null while isSuccess
            // is still true.
            resultMessage.avatar = response.result?.avatar
            resultMessage.dowloadUrl = response.result?.download_url
            message.resultMessage = resultMessage
        }
        return message
    }

    override fun uploadAvatarImage(bitmap: Bitmap?, quality: Int): SdkResult? {
        // As in the asynchronous Bitmap version, the network is checked before the bitmap.
        if (!isNetworkAvailable()) {
            return IHCreateErrorMessageUtils.showErrorMessage()
        }
        if(bitmap==null){
            return IHCreateErrorMessageUtils.showErrorMessage()
        }
        // quality 参数未使用，文件类型固定为 "1"
        val fileCode = "1"
        // Here the path slot is null and the Bitmap is sent instead.
        val response = IHUploadManager.synUploadFile(fileCode, null, bitmap)

        if(response==null){
            return null
        }

        val message = SdkResult()
        message.isSuccess = response.isSuccess
        message.failMessage = FailMessage(response.code, response.message)
        if (response.isSuccess) {
            val resultMessage = ResultMessage()
            resultMessage.avatar = response.result?.avatar
            resultMessage.dowloadUrl = response.result?.download_url
            message.resultMessage = resultMessage
        }
        return message
    }

    override fun uploadAudioFile(audioPath: String?, uploadCallback: IHUploadCallback?) {
        val file = if (audioPath != null) {
            File(audioPath)
        } else {
            null
        }
        // Unlike the avatar uploads, the network state is not checked; a null, empty or missing
        // file gives code -1.
        if (TextUtils.isEmpty(audioPath) || (file != null && !file!!.exists())) {
            IHCreateErrorMessageUtils.showErrorMessage(
                -1,
                "\u6587\u4ef6\u4e0d\u5b58\u5728\uff01",
                uploadCallback
            )
            return
        }
        file?.apply {
            // Audio uses type code 5 where avatars use 1, yet the reply is still parsed as
            // UploadAvatarBean.
            IHUploadManager.uploadFile("5", this, object :
                ZenriTecResponseCallback<UploadAvatarBean> {
                override fun onSuccess(data: UploadAvatarBean?) {
                    if (data == null) {
                        IHCreateErrorMessageUtils.dataEmptyCallBack(uploadCallback)
                        return
                    }
                    // Only the file id reaches the caller; the avatar and download URL fields of
                    // the bean are not used here.
                    val fileId = data.file_id
                    uploadCallback?.onSuccess(fileId)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    uploadCallback?.onFailure(
                        IHNetworkUtils.failMessageTransfer(failMessage)
                    )
                }
            })
        }
    }

    /**
     * Reads the Context held by AccountHelp; with no Context or no ConnectivityManager the answer
     * is false.
     */
    private fun isNetworkAvailable(): Boolean {
        try {
            if (AccountHelp.getInstance().mContext == null) {
                return false
            }
            val connectivity = AccountHelp.getInstance().mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivity == null) {
                return false
            } else {
                val info = connectivity.allNetworkInfo
                if (info.size > 0) {
                    // Returns true at the first network in state CONNECTED: for example WIFI
                    // DISCONNECTED followed by MOBILE CONNECTED gives true, while an empty list or
                    // no connected entry falls through to false.
                    for (i in info) {
                        if (i.state == NetworkInfo.State.CONNECTED) {
                            return true
                        }
                    }
                }
            }
            return false
        } catch (e: Exception) {
            // The catch only logs under the zenritec_account tag and does not return, so control
            // reaches the final return below.
            L.i("zenritec_account", "check net state error:${e}")
        }
        // 检查网络状态出错时视为网络可用
        return true
    }
}
