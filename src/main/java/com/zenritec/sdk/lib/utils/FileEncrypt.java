/*
 * MD5 of a bitmap's pixels encoded as PNG, used to tell images apart in cache names.
 */
package com.zenritec.sdk.lib.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileEncrypt {

    /**
     * "" for a null bitmap.
     */
    public static String getBitmapMD5(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return IHMD5Utils.encode(out.toByteArray());
    }
}
