/*
 * MD5 digests as 32 lowercase hex characters, of a string (UTF-8) or of a file's content.
 */
package com.zenritec.sdk.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class IHMD5Utils {

    /**
     * Null for a null text.
     */
    public static String encode(String text) {
        // Hashing the UTF-8 bytes makes the digest independent of the device's default charset.
        return text == null ? null : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file is hashed without loading it whole into
            // memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * Shared by encode(String) and FileEncrypt.getBitmapMD5; logs and returns null if MD5 is not
     * available.
     */
    static String encode(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes exactly two digits, high nibble first, with its leading zero kept:
            // 0x0A gives "0a", and -1 gives "ff" because & 0xf drops the sign bits that >> 4
            // carries in.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
