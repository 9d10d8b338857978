/*
 * Starts an activity for a result from any FragmentActivity, without overriding onActivityResult,
 * through the activity's ActivityResultRegistry.
 */
package com.zenritec.sdk.lib.utils.compat

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

object ActivityResultCompat {

    interface ActivityResultCallback {
        fun onSuccess(result: Intent?)

        /**
         * code is the result code the started activity finished with (RESULT_CANCELED, or a custom one).
         */
        fun onFail(code: Int)
    }

    private val nextKey = AtomicInteger()

    /**
     * The callback runs once, with RESULT_OK going to onSuccess; the registration is then removed.
     */
    @JvmStatic
    fun startActivityForResult(activity: FragmentActivity, intent: Intent, callback: ActivityResultCallback) {
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "ih_activity_result_" + nextKey.getAndIncrement(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.unregister()
            if (result.resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.data)
            } else {
                callback.onFail(result.resultCode)
            }
        }
        launcher.launch(intent)
    }
}
