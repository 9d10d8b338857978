/*
 * Turns images into JPEG bytes or Base64 text. One method lowers JPEG quality until the output
 * fits under a size target; the others Base64-encode a file's bytes or a bitmap compressed at full
 * quality. Errors in the Base64 methods are logged and yield null.
 */
package com.zenritec.sdk.lib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IHImageUtils {

    /**
     * 压缩图片
     * @param bitmap 原始图片
     * @param targetSize 目标图片大小(KB)
     * @return 压缩后的bitmap byte数组
     */
    public static byte[] compressImage(Bitmap bitmap, int targetSize) {
        // 定义默认比例
        int quality = 90;
        // The first pass is at quality 100. The lower-quality passes start only if that output is
        // not already under targetSize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Sizes are compared in whole KB after integer division. Quality steps through 90, 80, …
        // 0, so there are at most ten retries; if quality 0 is still too big, that last output is
        // returned anyway.
        while (baos.toByteArray().length / 1024 >= targetSize && quality >= 0) {
            // Clears the buffer so each pass measures only its own output.
            baos.reset();
            // 每次降低10的质量重新压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }


    /**
     * 图片转成string
     * @param path 图片地址
     * @return base64 字符串
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            // Encodes the bytes read into data. On any exception the result stays null.
            result = android.util.Base64.encodeToString(data, android.util.Base64.NO_CLOSE);

        } catch (Exception e) {
            L.e(e.getMessage());
        } finally {
            //关闭文件流
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                L.e(e.getMessage());
            }
        }
        return result;
    }

    /**
     * convert Bitmap to Base64 data
     * @param bitmap source bitmap
     * @return base64 string
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        String base64Str = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Unlike compressImage, no size limit is applied. The bitmap is encoded at quality
            // 100, and Base64 uses the DEFAULT flags, which insert line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            base64Str = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);

        } catch (IOException e) {
            L.e(e.getMessage());
        }finally {
            // Closing a ByteArrayOutputStream has no effect, so the repeated flush and close here
            // change nothing.
            try {
                if (baos != null){
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                L.e(e.getMessage());
            }
        }
        return base64Str;
    }
}
