/*
 * Keeps a process-wide list of activities in the order they were added. The most recently added
 * one counts as current, and the finish calls act either on that one or on every tracked activity.
 * Entries stay referenced until removeActivity is called.
 */
package com.zenritec.sdk.lib.utils.lifecycle

import android.app.Activity

object ActivityManager {
    private val mActivities: MutableList<Activity> = ArrayList()

    fun addActivity(activity: Activity) {
        mActivities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivities.remove(activity)
    }

    val currentActivity: Activity?
        get() = if (mActivities.isNotEmpty()) {
            mActivities[mActivities.size - 1]
        } else null

    fun finishCurrentActivity() {
        currentActivity?.finish()
    }

     fun finishAllActivities() {
        mActivities.forEach {
            it.finish()
        }
    }
}
