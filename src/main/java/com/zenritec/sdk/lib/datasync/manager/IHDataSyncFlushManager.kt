/*
 * Collects distinct Runnables and, when performRunnable is called, runs them on the caller's
 * thread in the order they were added, then empties the list.
 */
package com.zenritec.sdk.lib.datasync.manager

/**
 * 数据同步flush管理器
 */
object IHDataSyncFlushManager {
    private val mList: MutableList<Runnable> = ArrayList()
    fun addFlushRunnable(runnable: Runnable) {
        if (!mList.contains(runnable)) {
            mList.add(runnable)
        }
    }

    fun performRunnable() {
        for (runnable in mList) {
            runnable.run()
        }
        mList.clear()
    }
}
