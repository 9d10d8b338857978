/*
 * Writes formatted messages to Android's Log under a tag built from the caller's class; the
 * one-letter methods only fix the priority, and one error overload also takes a throwable.
 */
package com.zenritec.sdk.lib.filedownloader.util;

import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class FileDownloadLog {
    /**
     * Read on every call, it gates only priorities below 5 (verbose, debug, info); warnings and
     * errors ignore it.
     */
    public static boolean NEED_LOG = false;
    private static final String TAG = "FileDownloader.";

    public static void e(Object o, Throwable th, String str, Object... objArr) {
        log(6, o, th, str, objArr);
    }

    public static void e(Object o, String str, Object... objArr) {
        log(6, o, str, objArr);
    }

    public static void i(Object o, String str, Object... objArr) {
        log(4, o, str, objArr);
    }

    public static void d(Object o, String str, Object... objArr) {
        log(3, o, str, objArr);
    }

    public static void w(Object o, String str, Object... objArr) {
        log(5, o, str, objArr);
    }

    public static void v(Object o, String str, Object... objArr) {
        log(2, o, str, objArr);
    }

    private static void log(int i, Object o, String str, Object... objArr) {
        log(i, o, null, str, objArr);
    }

    private static void log(int i, Object o, Throwable th, String str, Object... objArr) {
        // Warnings and errors are always logged; lower levels only when NEED_LOG is set
        if (i >= 5 || NEED_LOG) {
            Log.println(i, getTag(o), FileDownloadUtils.formatString(str, objArr));
            if (th != null) {
                // The stack trace goes to standard error through printStackTrace, not into the
                // tagged log line printed above.
                th.printStackTrace();
            }
        }
    }

    private static String getTag(Object o) {
        StringBuilder append = new StringBuilder().append(TAG);
        // A Class argument is used as is, so static code can pass Foo.class; any other object
        // gives its runtime class. A null o throws NullPointerException.
        Class cls = (o instanceof Class) ? (Class) o : o.getClass();
        return append.append(cls.getSimpleName()).toString();
    }
}
