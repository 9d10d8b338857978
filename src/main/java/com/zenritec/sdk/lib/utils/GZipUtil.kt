/*
 * GZIP compression of text.
 */
package com.zenritec.sdk.lib.utils

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object GZipUtil {

    /**
     * The UTF-8 bytes of the text, gzipped.
     */
    fun compress(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray()) }
        return out.toByteArray()
    }
}
