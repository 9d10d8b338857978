/*
 * Wraps android.util.Log behind the global switch isShowLog. The one-argument forms log under
 * ATAG, and every write happens only while the switch is true. A null message becomes an empty
 * string in the one-argument d and i and in the two-argument v, w and e.
 */
package com.zenritec.sdk.lib.utils;

import android.util.Log;

/**
 * @Desc 日志工具类
 */
public class L {
    /**
     * 打印log在Androidstudio Android Monitor控制面板
     */
    public static boolean isShowLog;
    public static final String ATAG = "zenritec_account";

    public static void v(String msg) {
        v(ATAG, msg);
    }

    public static void v(String tag, String msg) {
        // isShowLog is a static boolean with no initializer, so it starts false and nothing is
        // logged until it is set to true.
        if (isShowLog) {
            Log.v(tag, msg == null ? "" : msg);

        }
    }

    public static void d(String msg) {
        d(ATAG, msg == null ? "" : msg);
    }

    public static void d(String tag, String msg) {
        if (isShowLog) {
            Log.d(tag, msg);

        }
    }

    public static void i(String msg) {
        i(ATAG, msg == null ? "" : msg);
    }

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);

        }
    }

    public static void w(String msg) {
        w(ATAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isShowLog) {
            Log.w(tag, msg == null ? "" : msg);

        }
    }

    public static void e(String msg) {
        e(ATAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, msg == null ? "" : msg);

        }
    }
}
