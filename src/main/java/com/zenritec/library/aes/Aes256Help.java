/*
 * Wraps the native EncryptUtil calls so that callers get a String back and never see an exception.
 */
package com.zenritec.library.aes;

import android.text.TextUtils;
import android.util.Log;

public class Aes256Help {
    public static String encode(String strText) {
        try {
            // Null or empty input and any exception thrown inside the try all give an empty
            // string.
            if (!TextUtils.isEmpty(strText)) {
                return new String(EncryptUtil.encode(strText));
            }
        } catch (Exception e) {
            Log.e("Aes256Help", "encode error:" + e.toString());
        }
        return "";
    }

    public static String decode(String strText) {
        try {
            if (!TextUtils.isEmpty(strText)) {
                return new String(EncryptUtil.decode(strText));
            }
        } catch (Exception e) {
            Log.e("Aes256Help", "decode error:" + e.toString());
        }
        return "";
    }
}
