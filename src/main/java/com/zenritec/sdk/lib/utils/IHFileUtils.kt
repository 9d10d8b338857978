/*
 * File reads and copies, and the app's external files folder.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object IHFileUtils {

    fun readBytesFromFile(path: String): ByteArray = File(path).readBytes()

    /**
     * Null when external storage is not available.
     */
    fun getExternalFilesDirAbsolutePath(context: Context): String? = context.getExternalFilesDir(null)?.absolutePath

    /**
     * Writes the whole stream to destPath, replacing what was there, and closes the stream.
     */
    fun copyDatas(input: InputStream, destPath: String) {
        input.use { source -> FileOutputStream(destPath).use { source.copyTo(it) } }
    }
}
