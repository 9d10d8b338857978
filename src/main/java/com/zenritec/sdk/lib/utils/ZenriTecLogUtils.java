/*
 * Records when the app enters the foreground and when a background task starts, then reports each
 * span as a statistics event. appEnter also sends an install event, clears any earlier start and
 * stamps the current local second. appBackground and endBackgroundTask each read their stored
 * start, convert both ends to server time with TimeUtils.CURRENT_SERVER_TIME_OFFSET, and pass them
 * as "s" and "e" to IHStatisticsComponent. Both maps are static and shared by all callers with no
 * locking.
 */
package com.zenritec.sdk.lib.utils;

import com.zenritec.sdk.lib.competitor.IHCompetitorComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc sdk内日志工具
 */
public class ZenriTecLogUtils {

    /**
     * Holds at most one entry, under ENTRYNAME, for the local second of the last appEnter. Only
     * appEnter clears it, so repeated appBackground calls keep reporting from the same start.
     */
    private static Map<String, Long> mEntryBackground = new HashMap<>();
    /**
     * Holds the start second of the current background task. It is cleared after a report, so a
     * second endBackgroundTask with no new begin sends nothing.
     */
    private static Map<String, Long> mBackgroundTasks = new HashMap<>();
    static final String ENTRYNAME = "entry";

    public static void appEnter() {
        IHCompetitorComponent.getInstance().uploadIHAppInstallEvent();
        mEntryBackground.clear();
        long current = TimeUtils.getCurrentLocalTime();
        // A non-positive clock reading is not stored, so a later appBackground finds no start and
        // reports nothing.
        if (current > 0) {
            mEntryBackground.put(ENTRYNAME, current);
        }
    }

    public static void appBackground() {
        // 进后台上报时长
        long nowIntenvalNumber = TimeUtils.getCurrentLocalTime();
        // Reports only when a start exists and the current second is strictly later. For example,
        // start 1000 and now 1000 sends no event.
        if (nowIntenvalNumber > 0 && mEntryBackground.get(ENTRYNAME) != null && nowIntenvalNumber > mEntryBackground.get(ENTRYNAME)) {
            try {
                long serverTimeOffset = TimeUtils.CURRENT_SERVER_TIME_OFFSET.get();
                Map<String, Object> eventValue = new HashMap<>();
                // Subtracting the offset gives the server-time value that getCurrentServerTime
                // would return. For example, start 1000 with offset 5 is sent as s=995.
                eventValue.put("s", (mEntryBackground.get(ENTRYNAME) - serverTimeOffset));
                eventValue.put("e", (nowIntenvalNumber - serverTimeOffset));
                IHStatisticsComponent.getInstance().onEvent("1000003", null, eventValue);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    public static void beginBackgroundTask() {
        long current = TimeUtils.getCurrentLocalTime();
        if (current > 0) {
            mBackgroundTasks.put(ENTRYNAME, current);
        }
    }

    public static void endBackgroundTask() {
        long nowIntenvalNumber = TimeUtils.getCurrentLocalTime();
        if (nowIntenvalNumber > 0 && mBackgroundTasks.get(ENTRYNAME) != null && nowIntenvalNumber > mBackgroundTasks.get(ENTRYNAME)) {
            try {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("s", (mBackgroundTasks.get(ENTRYNAME) - TimeUtils.CURRENT_SERVER_TIME_OFFSET.get()));
                eventValue.put("e", (nowIntenvalNumber - TimeUtils.CURRENT_SERVER_TIME_OFFSET.get()));
                // The map is cleared before onEvent, so the span is not reported twice even if
                // onEvent throws.
                mBackgroundTasks.clear();
                IHStatisticsComponent.getInstance().onEvent("1000002", null, eventValue);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }
}
