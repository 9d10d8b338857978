/*
 * Opens pages in apps outside the SDK, such as the system browser.
 */
package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object IHThirdAppUtils {

    /**
     * Logs and returns if the URL is null or no app can view it.
     */
    fun gotoBrowser(url: String?, context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            L.e(e.toString())
        }
    }
}
