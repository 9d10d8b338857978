/*
 * Provides utility actions for the JavaScript bridge: checking whether an app is installed, saving
 * a base64 image to the gallery, copying text and resetting the device ID. Each action reads its
 * query parameters from the URI and answers through the callback handler. Saving an image is
 * posted to the AccountHelp handler. On API 33 and above the photo is inserted directly. On older
 * versions WRITE_EXTERNAL_STORAGE is requested through RxPermissions first. The outcome of a save
 * is shown only as a toast, because success has already been sent to the page before the save
 * runs.
 */
package com.zenritec.sdk.lib.webkit.modules

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.zenritec.library.accountsdk.AccountHelp
import com.zenritec.library.accountsdk.R
import com.zenritec.sdk.lib.permission.rxpermission.RxPermissions
import com.zenritec.sdk.lib.permission.utils.IHPermissionUtils
import com.zenritec.sdk.lib.thirdapi.map.IHRegister
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHClipboardUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler

/**
 * 工具类相关的方法添加
 */
@WebKitModule
class IHWebKitUtilsModule {
    @WebKitJSMethod(action = "is_app_installed")
    fun isInstalled(uri: Uri, callback: IHWebKitCallbackHandler) {
        //判断应用是否安装：channel=3 微信，channel=4 QQ，否则根据 bundleid 包名判断
        val channel = uri.getQueryParameter("channel") ?: ""
        val packageName = uri.getQueryParameter("bundleid") ?: ""
        var installed = false
        // A non-empty channel takes precedence over bundleid. Channel values other than 3 and 4
        // leave the result false, so channel=5&bundleid=x answers "0".
        if (!TextUtils.isEmpty(channel)) {
            if ("3".equals(channel, ignoreCase = true)) {
                // WeChat only counts as installed if a "weixin" app id is also registered.
                installed = (
                        IHAppUtils.isWechatInstalled()
                        && !TextUtils.isEmpty(IHRegister.getAppId("weixin"))
                )
            } else if ("4".equals(channel, ignoreCase = true)) {
                installed = IHAppUtils.isQQClientInstalled()
            }
        } else if (!TextUtils.isEmpty(packageName)) {
            installed = IHAppUtils.isAppInstalled(packageName)
        }
        val callbackParam: HashMap<String, String> = HashMap<String, String>()
        // The result is sent as the string "1" or "0" under the action name.
        callbackParam["is_app_installed"] = if (installed) "1" else "0"
        callback.invokeSuccessCallback(callbackParam)
    }

    @WebKitJSMethod(action = "saveimage")
    fun save2Gallery(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val base64 = uri.getQueryParameter("file")
        // A missing "file" parameter is passed on as an empty string. A null bitmap ends the call
        // with a fail callback that has null arguments.
        val bitmap = FileUtils.base64ToBitmap(base64 ?: "")
        if (bitmap == null) {
            callback.invokeFailCallback(null, null)
            return
        }
        // The context must be a FragmentActivity. Any other type makes this cast throw.
        saveImageToGallery(bitmap, context as FragmentActivity)
        // Success is reported right away, before the posted save runs. The page therefore never
        // learns about a refused permission or a failed insert.
        callback.invokeSuccessCallback()
    }

    private fun saveImageToGallery(bmp: Bitmap?, activity: FragmentActivity) {
        if (null == bmp) return
        // The permission check and the insert run later, on the AccountHelp handler, and not
        // inside this call.
        AccountHelp.getInstance().zenritecHandler.post {
            //判断有无存储权限
            if (Build.VERSION.SDK_INT >= 33) {
                insertPhoto(bmp, activity)
            } else {
                val rxPermissions = RxPermissions(activity)
                val permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE
                // requestEach emits one Permission result for each requested name, so the
                // subscriber runs once here.
                rxPermissions.requestEach(permissionName)
                    .subscribe { permission ->
                        //允许授权，保存图片
                        if (permission.granted) {
                            insertPhoto(bmp, activity)
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showShortSafe(
                                activity.resources.getString(
                                    R.string.save_image_permission_auth_cancel
                                )
                            )
                        } else {
                            //设置权限授权
                            ToastUtils.showShortSafe(
                                activity.resources.getString(
                                    R.string.save_image_permission_open_setting
                                )
                            )
                            IHPermissionUtils.jumpPermissionPage(activity)
                        }
                    }
            }
        }
    }
    private fun insertPhoto(bmp: Bitmap, activity: FragmentActivity) {
        var uriPath: String? = null
        try {
            //保存图片
            val fileName = "${System.currentTimeMillis()}.jpg"
            // insertImage returns the new content URI as a string. A null return, or an exception
            // caught below, leads to the failure toast.
            uriPath = MediaStore.Images.Media.insertImage(activity.contentResolver, bmp, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //插入图库成功
        if (uriPath != null) {
            //更新图库
            activity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(uriPath)
                )
            )
            // Reached only after a successful insert, once the media scanner broadcast for the new
            // URI has been sent.
            ToastUtils.showShortSafe(
                activity.resources.getString(
                    R.string.save_image_to_gallery_success
                )
            )
        } else {
            ToastUtils.showShortSafe(
                activity.resources.getString(
                    R.string.save_image_to_gallery_fail
                )
            )
        }
    }

    @WebKitJSMethod(action = "copy")
    fun copy(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val content = uri.getQueryParameter("text") ?: ""
        // Empty or missing text copies nothing and shows no toast, but success is still reported.
        if (!TextUtils.isEmpty(content)) {
            IHClipboardUtils.copyToClipboard(context, "text", content)
            ToastUtils.showLongSafe(R.string.copy_success)
        }
        callback.invokeSuccessCallback()
    }

    @WebKitJSMethod(action = "clear_deviceid")
    fun resetDeviceId(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        // 用传入的 DeviceId 重置设备id
        val originalDeviceId = uri.getQueryParameter("deviceid") ?: ""
        if (!TextUtils.isEmpty(originalDeviceId)) {
            // The success or failure callback follows the boolean from
            // IHDeviceUtils.resetDeviceId. A missing "deviceid" always fails.
            if (IHDeviceUtils.resetDeviceId(originalDeviceId)) {
                callback.invokeSuccessCallback()
            } else {
                callback.invokeFailCallback(null, null)
            }

        } else {
            callback.invokeFailCallback(null, null)
        }
    }

}
