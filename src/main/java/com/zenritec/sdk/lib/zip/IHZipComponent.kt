/*
 * Implements the zip API with zip4j. Each call runs on a new thread, opens a ZipFile with or
 * without a password, and starts the work in zip4j's background mode. It then polls the progress
 * monitor until the work is done. Progress and outcome are posted to the listener on the main
 * thread, so callbacks may touch UI. getInstance gives one shared instance, though the class can
 * also be constructed directly.
 */
package com.zenritec.sdk.lib.zip

import android.text.TextUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.zip.bean.IHZipError
import com.zenritec.sdk.lib.zip.bean.IHZipParameters
import com.zenritec.sdk.lib.zip.callback.IHZipListener
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import net.lingala.zip4j.progress.ProgressMonitor

class IHZipComponent : IHZipApi {

    override fun createZipFile(
        zipPath: String,
        filPaths: List<String>,
        zipParameters: IHZipParameters,
        zipListener: IHZipListener
    ) {
        IHThreadUtils.executeInNewThread(runnable = {
            try {
                val zp = ZipParameters()
                val zipFile: ZipFile
                // A null or empty password means no encryption. Otherwise the password opens the
                // archive, and the added entries get standard zip encryption.
                if (TextUtils.isEmpty(zipParameters.password)) {
                    //没有密码
                    zipFile = ZipFile(zipPath)
                } else {
                    //密码
                    zipFile = ZipFile(zipPath, zipParameters.password?.toCharArray())
                    zp.isEncryptFiles = true
                    zp.encryptionMethod = EncryptionMethod.ZIP_STANDARD
                }
                // With this flag set, addFiles returns at once while zip4j continues in the
                // background, which is why addZipListener is called right after to wait for it.
                zipFile.isRunInThread = true
                val files = arrayListOf<File>()
                for (file in filPaths) {
                    files.add(File(file))
                }
                zipFile.addFiles(files, zp)
                addZipListener(zipFile, zipListener)
            } catch (e: java.lang.Exception) {
                // Only exceptions thrown while setting up or starting the task arrive here.
                // Failures during the background work are reported through the progress monitor
                // instead.
                IHThreadUtils.executeInMainThread(runnable = {
                    zipListener.onFail(IHZipError(message = e.message))
                })
            }
        })
    }

    override fun unzipFile(
        zipPath: String,
        unzipPath: String,
        zipParameters: IHZipParameters,
        zipListener: IHZipListener
    ) {
        IHThreadUtils.executeInNewThread(runnable = {
            try {
                val zipFile = if (TextUtils.isEmpty(zipParameters.password)) {
                    //没有密码
                    ZipFile(zipPath)
                } else {
                    //密码
                    ZipFile(zipPath, zipParameters.password?.toCharArray())
                }
                zipFile.isRunInThread = true
                // Because of the flag above, extractAll also returns immediately, and the outcome
                // is read from the monitor.
                zipFile.extractAll(unzipPath)
                addZipListener(zipFile, zipListener)
            } catch (e: java.lang.Exception) {
                IHThreadUtils.executeInMainThread(runnable = {
                    zipListener.onFail(IHZipError(message = e.message))
                })
            }
        })
    }

    //增加zip listener
    private fun addZipListener(zipFile: ZipFile, listener: IHZipListener) {
        // Blocks this worker thread, polling every 50 ms until the monitor returns to READY,
        // meaning the background task has finished.
        val progressMonitor = zipFile.progressMonitor
        //外层循环休眠，内部切换到主线程回调
        while (progressMonitor.state != ProgressMonitor.State.READY) {
            //进度还没结束之前，循环休眠
            Thread.sleep(50)
            // The monitor's values are read when the post runs on the main thread, not when it is
            // queued. If the task is already READY, no progress callback is sent.
            IHThreadUtils.executeInMainThread(runnable = {
                listener.onProcess(progressMonitor.workCompleted, progressMonitor.totalWork)
            })
        }
        // Maps the final result: SUCCESS calls onSuccess, ERROR calls onFail with the monitor's
        // exception message, and CANCELLED calls onFail with code -10001.
        IHThreadUtils.executeInMainThread(runnable = {
            if (progressMonitor.result == ProgressMonitor.Result.SUCCESS) {
                listener.onSuccess()
            } else if (progressMonitor.result == ProgressMonitor.Result.ERROR) {
                listener.onFail(IHZipError(message = progressMonitor.exception.message))
            } else if (progressMonitor.result == ProgressMonitor.Result.CANCELLED) {
                listener.onFail(IHZipError(-10001, "canceled"))
            }
        })
    }

    companion object {
        /**
         * Volatile, so under double-checked locking a thread that sees a non-null instance also
         * sees it fully constructed.
         */
        @Volatile
        private var instance: IHZipComponent? = null

        @JvmStatic
        fun getInstance(): IHZipComponent {
            // The first check skips locking once the instance exists. The second check, inside the
            // lock, keeps two racing threads from each creating one.
            if (instance == null) {
                synchronized(IHZipComponent::class.java) {
                    if (instance == null) {
                        instance = IHZipComponent()
                    }
                }
            }
            return instance!!
        }
    }

}
