/*
 * Static logging helpers plus an error reporter. Every d, i, w and e overload fills in the tag
 * "IHMediaPlayer" when none is given, passes a priority to the private log method and returns that
 * method's result. The w and e overloads append a newline and the exception's stack trace to the
 * message. The static block uses jOOR to load a class by name and call its static getInstance, and
 * reportError forwards its map to that instance's logAction only if the lookup succeeded.
 */
package com.zenritec.media.player.log;

import android.util.Log;

import java.util.Map;

import org.joor.Reflect;

/**
 * IHMedia 日志上传，用于将错误日志上传
 */
public class IHMediaLog {

    /**
     * Stays null when the reflective lookup in the static block threw, and reportError then
     * returns without doing anything.
     */
    private static Reflect ZENRITEC_LOG;

    public static int d(String msg) {
        return d("IHMediaPlayer", msg);
    }

    public static int d(String tag, String msg) {
        return log(Log.DEBUG, tag, msg);
    }

    public static int i(String msg) {
        return i("IHMediaPlayer", msg);
    }

    public static int i(String tag, String msg) {
        return log(Log.INFO, tag, msg);
    }

    public static int w(String msg) {
        return w("IHMediaPlayer", msg);
    }

    public static int w(String tag, String msg) {
        return w(tag, msg, null);
    }

    public static int w(String tag, String msg, Exception e) {
        return log(Log.WARN, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static int e(String msg) {
        return e("IHMediaPlayer", msg);
    }

    public static int e(String tag, String msg) {
        return e(tag, msg, null);
    }

    public static int e(String tag, Exception e) {
        return e(tag, "", e);
    }

    public static int e(String tag, String msg, Exception e) {
        return log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void reportError(Map<String, Object> map) {
        if(ZENRITEC_LOG == null) {
            return;
        }
        try {
            ZENRITEC_LOG.call("logAction", "iHumanPlayer10000", map);
        } catch (Throwable throwable) {
            // A failure inside logAction is logged through e and not thrown to the caller.
            e(throwable.getLocalizedMessage());
        }
    }

    private static int log(int priority, String tag, String msg) {
        return 0;
    }

    static {
        try {
            ZENRITEC_LOG = Reflect.onClass("com.zenritec.library.accountsdk.AccountHelp").call("getInstance");
        } catch (Throwable throwable) {
            e(throwable.getLocalizedMessage());
        }
    }

}
