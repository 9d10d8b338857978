/*
 * The statistics heartbeat: an inexact repeating alarm (with its receiver, HeartBeatReceiver) that
 * flushes the stored events when events were logged since the last beat, also while the app is idle.
 */
package com.zenritec.sdk.lib.statistics.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import java.util.concurrent.atomic.AtomicBoolean

object IHStatisticsHeartBeatAlarmManager {
    /**
     * Used both as the first delay and the repeat period; being inexact, the system may move or
     * batch the beats.
     */
    private const val INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES
    /**
     * Set by each logged event and cleared by the receiver; a beat flushes only while it is set.
     */
    private val mBeating = AtomicBoolean(false)
    private var mPendingIntent: PendingIntent? = null
    private var mContext: Context? = null

    fun startHeartBeatAlarm(context: Context) {
        val app = context.applicationContext
        // The same request code and intent give the same PendingIntent, so calling start again
        // replaces the alarm instead of adding a second. ELAPSED_REALTIME does not wake the
        // device; a beat due during sleep fires when it wakes.
        val intent = PendingIntent.getBroadcast(app, 0, Intent(app, HeartBeatReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, intent)
        mContext = app
        mPendingIntent = intent
    }

    /**
     * Marks that an event arrived since the last beat.
     */
    fun heartBeating(internalEventId: String) {
        mBeating.set(true)
    }

    /**
     * Cancelling with the stored PendingIntent stops the beats, and does nothing if start never
     * ran. The event mark is left as it is.
     */
    fun destroy() {
        mPendingIntent?.let { intent ->
            (mContext?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(intent)
        }
        mPendingIntent = null
    }

    class HeartBeatReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // getAndSet reads and clears in one step, so an event logged during the flush sets the
            // mark again for the next beat.
            if (mBeating.getAndSet(false)) {
                IHStatisticsComponent.getInstance().flushLogData()
            }
        }
    }
}
