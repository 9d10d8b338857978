/*
 * Shows toasts with the application context; every call is posted to the main thread, so it may be
 * made from any thread.
 */
package com.zenritec.sdk.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.zenritec.sdk.lib.model.FailMessage;

public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        show(UtilsModule.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortSafe(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int resId) {
        show(UtilsModule.getApp().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showLongSafe(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongSafe(@StringRes int resId) {
        show(UtilsModule.getApp().getText(resId), Toast.LENGTH_LONG);
    }

    /**
     * Shows the message followed by the code in brackets, e.g. "登录失败(200100)".
     */
    public static void showFailMessage(FailMessage failMessage) {
        showShort(failMessage.getMessage() + "(" + failMessage.getCode() + ")");
    }

    private static void show(final CharSequence text, final int duration) {
        sMainHandler.post(() -> Toast.makeText(UtilsModule.getApp(), text, duration).show());
    }
}
