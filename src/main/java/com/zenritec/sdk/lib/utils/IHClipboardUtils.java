/*
 * Copies a labelled plain-text value to the system clipboard, replacing whatever clip it held.
 */
package com.zenritec.sdk.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class IHClipboardUtils {

    private static ClipboardManager getClipboardManager(Context context) {
        // The service is looked up through the application context on each call.
        return (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(Context context, String label, String content) {
        getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(label, content));
    }
}
