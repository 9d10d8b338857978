/*
 * Connects a WebView's chrome events to its host screen: full-screen video, a file chooser backed
 * by the camera or gallery, a location prompt, and forwarding of progress, title and console
 * output to an IHWebView.WebViewCallback. The page's file callback stays in mFilePathCallback
 * until the camera, gallery, cancel or failure path answers it through setupChooseFile, which
 * clears it so it is answered at most once. Camera capture writes to a temp file exposed as a
 * FileProvider URI; read/write access to it is granted to the camera app's package and revoked by
 * cleanChooseFile. Full screen hides the WebView, lays the custom view over the decor view and
 * restores the saved orientation on hide.
 */
package com.zenritec.sdk.lib.webkit.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.permission.IHPermissionHelper
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import com.zenritec.sdk.lib.permission.bean.IHPermissionStatus
import com.zenritec.sdk.lib.permission.utils.IHPermissionUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.compat.ActivityResultCompat
import com.zenritec.sdk.lib.webkit.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The context is kept as given and, when it is an Activity, also as mActivity; full screen and the
 * location prompt need mActivity, and the file chooser needs a FragmentActivity.
 */
class IHWebChromeClient(context: Context?, webView: WebView) : WebChromeClient() {

    /**
     * Timestamp used as the temp file prefix; File.createTempFile adds random characters, so two
     * captures in the same second still get distinct files.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private var mCustomView: View? = null
    private var mCustomViewCallback: CustomViewCallback? = null
    /**
     * Saved when full screen starts and restored when it ends.
     */
    private var mOriginalScreenOrientation = 0
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var mWebView: WebView? = null
    /**
     * Non-null only while a chooser request from the page is waiting for an answer.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mPhotoTemp: File? = null
    private var mPhotoUri: Uri? = null
    /**
     * Package granted access to mPhotoUri; ungrantUriPermission acts only when both this and
     * mPhotoUri are set.
     */
    private var mPhotoUriPackageName: String? = null
    private var mWebViewCallback: IHWebView.WebViewCallback? = null

    init {
        mContext = context
        mActivity = context as? Activity
        mWebView = webView
    }

    fun setWebViewCallback(webViewCallback: IHWebView.WebViewCallback?) {
        mWebViewCallback = webViewCallback
    }


    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        val activity = mActivity ?: return
        // A second show request while one view is already shown is refused by telling the new
        // callback that its view is hidden.
        if (mCustomView != null) {
            callback?.onCustomViewHidden()
            return
        }
        mCustomView = view
        view!!.visibility = View.VISIBLE
        mCustomViewCallback = callback
        mWebView?.visibility = View.GONE
        // The decor view is cast to FrameLayout so the custom view can cover the whole window.
        val fullscreenContainer = activity.window.decorView as FrameLayout
        fullscreenContainer.addView(mCustomView)
        hideNavKey(activity)
        // The current orientation is saved before landscape is forced, so onHideCustomView can put
        // it back.
        mOriginalScreenOrientation = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        val activity = mActivity ?: return
        // Nothing is shown, so there is nothing to remove or restore.
        if (mCustomView == null) {
            return
        }
        val fullscreenContainer = activity.window.decorView as FrameLayout
        fullscreenContainer.removeView(mCustomView)
        mWebView?.visibility = View.VISIBLE
        mCustomView = null
        mCustomViewCallback!!.onCustomViewHidden()
        activity.requestedOrientation = mOriginalScreenOrientation
    }

    /**
     * 隐藏虚拟按键
     */
    fun hideNavKey(activity: Activity?) {
        if (activity == null) {
            return
        }
        val decorView = activity.window.decorView
        // The flags are ORed into the current ones, so flags set elsewhere survive; IMMERSIVE
        // keeps the navigation bar hidden until the user swipes it back.
        val uiOptions = (decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = uiOptions
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Returning true means this client must answer filePathCallback later; returning false
        // leaves the request to the WebView.
        if (Build.VERSION.SDK_INT >= 21 && mContext is FragmentActivity) {
            // Any earlier pending request is answered with null and its URI grant revoked before
            // the new callback is stored.
            cleanChooseFile()
            val acceptTypes = fileChooserParams.acceptTypes
            val isImage =
                if (acceptTypes.isEmpty()) true else "video/*" != acceptTypes[0]
            mFilePathCallback = filePathCallback
            val resources = mContext?.resources
            val choiceList = arrayOf<CharSequence?>(
                resources?.getString(
                    if (isImage) R.string.zenritec_sdk_dialog_webview_choose_file_type_take_pictures else R.string.zenritec_sdk_dialog_webview_choose_file_type_take_video
                ),
                resources?.getString(
                    if (isImage) R.string.zenritec_sdk_dialog_webview_choose_file_type_select_photo else R.string.zenritec_sdk_dialog_webview_choose_file_type_select_video
                )
            )
            AlertDialog.Builder(mContext)
                .setTitle(
                    mContext?.resources?.getString(R.string.zenritec_sdk_dialog_webview_choose_file_type_title)
                )
                .setItems(choiceList) { dialog, which ->
                    when (which) {
                        // Indexes follow choiceList order: 0 is capture, 1 is pick from the
                        // gallery.
                        0 -> takePhoto(isImage)
                        1 -> doSelectPhoto(isImage)
                        else -> cleanChooseFile()
                    }
                }
                .setOnCancelListener { cleanChooseFile() }
                .create()
                .show()
            return true
        } else {
            return false
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        mWebViewCallback?.onProgress(newProgress)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Without an Activity no dialog can be shown, so access is denied; the false retain flag
        // means the answer is not remembered.
        val activity = mActivity
        if (activity == null) {
            callback.invoke(origin, false, false)
        } else {
            AlertDialog.Builder(activity)
                .setMessage("$origin wants to use your location.")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .create()
                .show()
        }
        // The dialog does not block, so the super call runs before the user answers.
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        mWebViewCallback?.onReceivedTitle(title)
    }

    /**
     * Older overload; both overloads forward only the message text and the line number.
     */
    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String?) {
        super.onConsoleMessage(message, lineNumber, sourceID)
        mWebViewCallback?.printJsConsole(message, lineNumber)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message is not forwarded and reports the message as unhandled.
        if (consoleMessage == null) return false
        // An exception thrown by the host callback is logged so it does not reach WebView code.
        try {
            mWebViewCallback?.printJsConsole(consoleMessage.message(), consoleMessage.lineNumber())
        } catch (e: Exception) {
            L.v(e.toString())
        }
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * The pending request is answered as cancelled first, then the capture URI grant is revoked.
     */
    private fun cleanChooseFile() {
        setupChooseFile(null)
        ungrantUriPermission()
    }

    private fun setupChooseFile(uri: Uri?) {
        if (mFilePathCallback != null) {
            // A null array tells the page the choice was cancelled; otherwise it gets a
            // one-element array.
            mFilePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            mFilePathCallback = null
        }
    }

    private fun takePhoto(isImage: Boolean) {
        // Reached only from onShowFileChooser, which already checked that mContext is a
        // FragmentActivity.
        IHPermissionHelper.getInstance().requestPermissions(
            mContext as FragmentActivity,
            arrayOf(Manifest.permission.CAMERA),
            mContext!!.resources.getString(R.string.zenritec_sdk_dialog_camera_permission_detail),
            object : IHRequestPermissionCallback {
                override fun onRequestResult(result: List<IHPermissionBean>) {
                    // Any status other than GRANTED fails the check; an empty result list counts
                    // as all granted.
                    var isAllGranted = true
                    for (permission in result) {
                        if (permission.permissionStatus != IHPermissionStatus.GRANTED) {
                            isAllGranted = false
                            break
                        }
                    }
                    if (isAllGranted) {
                        doTakePhoto(isImage)
                    } else {
                        // On denial the request is cancelled and the app's permission settings
                        // page is opened.
                        cleanChooseFile()
                        if (mContext != null) {
                            IHPermissionUtils.jumpPermissionPage(mContext as FragmentActivity)
                        }
                    }
                }
            }
        )
    }

    fun doTakePhoto(isImage: Boolean) {
        val takePictureIntent =
            Intent(if (isImage) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
        // Finds the app that will handle the capture; its package name is the one granted access
        // to the output URI.
        val resolveInfo =
            mContext!!.packageManager.resolveActivity(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo?.activityInfo != null) {
            try {
                val imageFileName = mSimpleDateFormat.format(Date())
                // getUriForFile throws if the "<package>.IHFile" provider does not cover this
                // directory; the catch then cancels the request.
                val imagePath = File(mContext?.filesDir, "IHFile")
                if (!imagePath.exists()) {
                    imagePath.mkdirs()
                }
                mPhotoTemp = File.createTempFile(
                    imageFileName,  /* prefix */
                    if (isImage) ".jpg" else ".mp4",  /* suffix */
                    imagePath /* directory */
                )
                mPhotoTemp?.deleteOnExit()

                val values = ContentValues(1)
                if (isImage) {
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "image/jpg")
                } else {
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "video/mp4")
                }
                mPhotoUri = FileProvider.getUriForFile(
                    mContext!!, "${mContext?.packageName}.IHFile",
                    mPhotoTemp!!
                )
                // Access is passed both as intent flags and as an explicit grant to the resolved
                // package.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
                mPhotoUriPackageName = resolveInfo.activityInfo.packageName
                // grantUriPermission rethrows, so a failed grant lands in the catch below and
                // cancels the request.
                grantUriPermission()
                ActivityResultCompat.startActivityForResult(
                    mContext as FragmentActivity, takePictureIntent,
                    object : ActivityResultCompat.ActivityResultCallback {
                        // The camera writes to EXTRA_OUTPUT, so the preset URI is returned
                        // whatever the result intent holds; its grant stays until the next
                        // cleanChooseFile.
                        override fun onSuccess(result: Intent?) {
                            setupChooseFile(mPhotoUri)
                        }

                        override fun onFail(code: Int) {
                            cleanChooseFile()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                cleanChooseFile()
            }
        } else {
            // No camera app: the request is cancelled and the user is told.
            cleanChooseFile()
            ToastUtils.showLong(R.string.zenritec_sdk_dialog_webview_choose_file_no_camera)
        }
    }

    private fun grantUriPermission() {
        try {
            mContext!!.grantUriPermission(
                mPhotoUriPackageName, mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    private fun ungrantUriPermission() {
        if (mPhotoUri != null && mPhotoUriPackageName != null) {
            try {
                mContext!!.revokeUriPermission(
                    mPhotoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Both fields are cleared even when revocation throws, so a second call does nothing.
            mPhotoUri = null
            mPhotoUriPackageName = null
        }
    }

    fun doSelectPhoto(isImage: Boolean) {
        try {
            // The gallery URI is used for both kinds; only the MIME type switches between image
            // and video.
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                if (isImage) "image/*" else "video/*"
            )
            val resolveInfo =
                mContext!!.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo?.activityInfo != null) {
                ActivityResultCompat.startActivityForResult(
                    mContext as FragmentActivity, intent,
                    object : ActivityResultCompat.ActivityResultCallback {
                        override fun onSuccess(result: Intent?) {
                            // A missing result URI gives null, which the page sees as cancelled;
                            // mPhotoUriPackageName stays null here, so ungrantUriPermission skips
                            // this URI.
                            mPhotoUri = result?.data
                            setupChooseFile(mPhotoUri)
                        }

                        override fun onFail(code: Int) {
                            cleanChooseFile()
                        }
                    })
            } else {
                cleanChooseFile()
                ToastUtils.showLong(R.string.zenritec_sdk_dialog_webview_choose_file_no_gallery)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cleanChooseFile()
        }
    }
}
