/*
 * Copies a non-empty string to the system clipboard as plain text.
 */
package com.obtevex.gogotown.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtil {

    public static boolean clipToBoard(Context context, String content) {
        // Null or empty content returns false and leaves the clipboard untouched.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        // Replaces the previous primary clip, then reports success.
        clipboard.setPrimaryClip(clip);
        return true;
    }
}
