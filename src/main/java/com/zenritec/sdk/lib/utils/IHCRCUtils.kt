/*
 * Computes the CRC32 checksum of a string's UTF-8 bytes and returns it as lowercase hex,
 * zero-padded so every result is exactly eight characters long.
 */
package com.zenritec.sdk.lib.utils

import java.util.zip.CRC32

object IHCRCUtils {
    /**
     * 计算给定字符串的CRC32值
     *
     * @param data 要计算CRC32的字符串
     * @return 包含字符串的CRC32的字符串
     */
    fun calculateCrc32(data: String): String {
        // 创建一个 CRC32 实例
        val crc = CRC32()
        // 将字符串转换为字节数组并更新 CRC32 - Kotlin 方式
        val bytes = data.toByteArray(Charsets.UTF_8)
        crc.update(bytes)
        // 获取计算后的校验值 - Kotlin 方式
        val checksum = crc.value
        // 将校验值转换为固定长度的十六进制字符串（8位）- Kotlin 方式
        return "%08x".format(checksum)
    }
}
