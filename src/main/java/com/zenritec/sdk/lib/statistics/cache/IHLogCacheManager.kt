/*
 * Holds statistics events while uploads are blocked (before IHStatisticsManager.ready2Upload(true)) or
 * asked to wait, and hands them back to IHStatisticsManager.trigger when startUpload runs.
 */
package com.zenritec.sdk.lib.statistics.cache

import android.content.Context
import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager

object IHLogCacheManager {

    private class CachedLog(val context: Context, val internalEventId: String, val eventId: String?,
                            val params: String?, val commonParams: MutableMap<String, String>)

    private val mCache = mutableListOf<CachedLog>()

    @Synchronized
    fun addData(context: Context, internalEventId: String, eventId: String?, params: String?, commonParams: MutableMap<String, String>) {
        mCache.add(CachedLog(context, internalEventId, eventId, params, HashMap(commonParams)))
    }

    fun startUpload() {
        val logs = synchronized(this) { mCache.toList().also { mCache.clear() } }
        logs.forEach {
            IHStatisticsManager.trigger(it.context, it.internalEventId, it.eventId, it.params, it.commonParams)
        }
    }
}
