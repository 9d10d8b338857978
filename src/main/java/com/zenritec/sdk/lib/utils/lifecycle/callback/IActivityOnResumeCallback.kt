/*
 * Callback invoked with an activity once it has been resumed.
 */
package com.zenritec.sdk.lib.utils.lifecycle.callback

import android.app.Activity

interface IActivityOnResumeCallback {
    fun onResumed(activity: Activity)
}
