/*
 * Exposes recording to web pages through the WebKit bridge: startRecord gets microphone permission
 * and starts the shared recorder on a new wav file, and stopRecord stops it and returns the file's
 * bytes. Both reach the same recorder through IHAudioRecorderManager.getInstance(context).
 */
package com.zenritec.sdk.lib.audio_recorder.webkit

import android.Manifest
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.audio_recorder.R
import com.zenritec.sdk.lib.audio_recorder.core.IHAudioRecorderManager
import com.zenritec.sdk.lib.audio_recorder.core.IHRecordStopCallback
import com.zenritec.sdk.lib.permission.IHPermissionHelper
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import com.zenritec.sdk.lib.permission.bean.IHPermissionStatus
import com.zenritec.sdk.lib.utils.IHFileUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.widget.util.ResourceUtils

import java.io.File

/**
 * 媒体录制组件
 */
@WebKitModule
class IHWebKitAudioModule {

    /**
     * 开始录制
     */
    @WebKitJSMethod(action = "start_record")
    fun startRecord(context: Context, callback: IHWebKitCallbackHandler) {
        val permissionString = ResourceUtils.getString(context, R.string.js_request_record_permission_text)
        // The cast needs the bridge to pass a FragmentActivity; any other Context throws before
        // permission is requested.
        IHPermissionHelper.getInstance().requestPermissions(context as FragmentActivity, arrayOf(Manifest.permission.RECORD_AUDIO), permissionString,
                object : IHRequestPermissionCallback {
                    override fun onRequestResult(result: List<IHPermissionBean>) {
                        // all returns true for an empty list, so an empty result counts as
                        // granted.
                        val allResultGranted = result.all { bean -> bean.permissionStatus == IHPermissionStatus.GRANTED }
                        if (allResultGranted) {
                            // Each start gets a fresh name from the current milliseconds, such as
                            // js_record/<millis>.wav under the app's external files directory.
                            val recorderFilePath = "${context.getExternalFilesDir(null)?.absolutePath}${File.separator}js_record${File.separator}${System.currentTimeMillis()}.wav"
                            IHAudioRecorderManager.getInstance(context).start(recorderFilePath, null)
                            // Success is reported right after start is called, without waiting for
                            // the recorder to confirm anything.
                            callback.invokeSuccessCallback()
                        } else {
                            // On denial the recorder is never started.
                            callback.invokeCallback(1, 1, "permission is not granted")
                        }
                    }
                })
    }

    /**
     * 停止录制
     */
    @WebKitJSMethod(action = "stop_record")
    fun stopRecord(context: Context, callback: IHWebKitCallbackHandler) {
        IHAudioRecorderManager.getInstance(context).stop(object : IHRecordStopCallback {
            override fun onStopFinish(recordFilePath: String) {
                val result = HashMap<String, ByteArray>()
                // The whole wav file is read into memory on whatever thread delivers onStopFinish.
                result["wav_bytes"] = IHFileUtils.readBytesFromFile(recordFilePath)
                // Only the reply to the bridge is moved to the main thread; the file read above
                // has already finished.
                IHThreadUtils.executeInMainThread {
                    callback.invokeSuccessCallback(result)
                }
            }
        })
    }

}
