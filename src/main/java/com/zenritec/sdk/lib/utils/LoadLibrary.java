/*
 * Loads a native library by name and records the outcome in libMap. After a successful load, later
 * calls return true without loading again. A failed load is stored as false and is tried again on
 * the next call.
 */
package com.zenritec.sdk.lib.utils;

import java.util.HashMap;
import java.util.Map;

public class LoadLibrary {
    private static final String TAG = "LoadLibrary";
    private static Map<String, Boolean> libMap = new HashMap<>();

    public static boolean initSo(String name) {
        boolean useSo = true;
        try {
            Boolean libStatus = libMap.get(name);
            // The load runs when the entry is absent or false.
            boolean needInit = libStatus == null || !libStatus;
            if (needInit) {
                System.loadLibrary(name);

            }
        } catch (Throwable throwable) {
            useSo = false;
            L.e(throwable.getMessage());
            L.w(TAG, "初始化so包错误！！！");
        }

        // Stored after every attempt, so a later call for the same name sees the last result.
        libMap.put(name, useSo);
        return useSo;
    }
}
