/*
 * Writes formatted messages to Android's Log under a tag built from the caller's class; the
 * one-letter methods only fix the priority, and one error overload also takes a throwable.
 */
package com.zenritec.sdk.lib.filedownloader.util;

import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class FileDownloadLog {
    /**
     * Read on every call, it gates only priorities below Log.WARN (verbose, debug, info); warnings and
     * errors ignore it.
     */
    public static boolean NEED_LOG = false;
    private static final String TAG = "FileDownloader.";

    public static void e(Object caller, Throwable throwable, String format, Object... args) {
        log(Log.ERROR, caller, throwable, format, args);
    }

    public static void e(Object caller, String format, Object... args) {
        log(Log.ERROR, caller, format, args);
    }

    public static void i(Object caller, String format, Object... args) {
        log(Log.INFO, caller, format, args);
    }

    public static void d(Object caller, String format, Object... args) {
        log(Log.DEBUG, caller, format, args);
    }

    public static void w(Object caller, String format, Object... args) {
        log(Log.WARN, caller, format, args);
    }

    public static void v(Object caller, String format, Object... args) {
        log(Log.VERBOSE, caller, format, args);
    }

    private static void log(int priority, Object caller, String format, Object... args) {
        log(priority, caller, null, format, args);
    }

    private static void log(int priority, Object caller, Throwable throwable, String format, Object... args) {
        // Warnings and errors are always logged; lower levels only when NEED_LOG is set
        if (priority >= Log.WARN || NEED_LOG) {
            Log.println(priority, getTag(caller), FileDownloadUtils.formatString(format, args));
            if (throwable != null) {
                // The stack trace goes to standard error through printStackTrace, not into the
                // tagged log line printed above.
                throwable.printStackTrace();
            }
        }
    }

    private static String getTag(Object caller) {
        // A Class argument is used as is, so static code can pass Foo.class; any other object
        // gives its runtime class. A null caller throws NullPointerException.
        Class<?> cls = (caller instanceof Class) ? (Class<?>) caller : caller.getClass();
        return TAG + cls.getSimpleName();
    }
}
