/*
 * Stand-in for MMKV's log level (the MMKV library's native part can't load on the JVM; see MMKV.java).
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
