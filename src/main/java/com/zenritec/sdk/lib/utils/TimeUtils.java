/*
 * Gives clock values in seconds: local epoch seconds, server time found by subtracting a shared
 * offset, the boot time, the zone ID and the whole-hour zone offset. CURRENT_SERVER_TIME_OFFSET
 * starts at zero, so server time equals local time until the offset is set.
 */
package com.zenritec.sdk.lib.utils;

import android.os.SystemClock;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

public class TimeUtils {
    /**
     * Local seconds minus server seconds. getCurrentServerTime and ZenriTecLogUtils subtract it from
     * local readings.
     */
    public static AtomicLong CURRENT_SERVER_TIME_OFFSET = new AtomicLong();

    public synchronized static long getCurrentServerTime() {
        if (IHCoreConfig.INSTANCE.isLocalTime()) {
            return getCurrentLocalTime();
        } else {
            return (getCurrentLocalTime() - CURRENT_SERVER_TIME_OFFSET.get());
        }
    }

    // 本地时间s
    public synchronized static long getCurrentLocalTime() {
        // Epoch milliseconds divided into seconds, narrowed to int and then widened back to long.
        return (int)(System.currentTimeMillis() / 1000L);
    }

    public static long getBootTimeInSec() {
        // The wall clock minus the time since boot gives the epoch moment of boot. The value
        // shifts if the wall clock is changed.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 获取本地时区偏移（小时）
     *
     * @return
     */
    public static int getLocalTimeZoneValue() {
        // getRawOffset ignores daylight saving, and integer division drops part-hours. For
        // example, +5:30 gives 5.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }
}
