/*
 * Size of a file, or of all files under a folder, in B, KB, MB or GB.
 */
package com.zenritec.sdk.lib.utils

import java.io.File
import kotlin.math.pow

object FileSizeUtil {

    /**
     * sizeType: 1 bytes, 2 KB, 3 MB, 4 GB (units of 1024).
     */
    fun getFileOrFilesSize(filePath: String, sizeType: Int): Double {
        val bytes = File(filePath).walk().filter { it.isFile }.sumOf { it.length() }
        return bytes / 1024.0.pow(sizeType - 1)
    }
}
