/*
 * Starts the network diagnosis screen and passes it shared state through process-wide fields,
 * because activities cannot receive these objects directly. showNetDiagnose stores the config and
 * listener first and then starts the portrait or landscape detect activity. That activity reads
 * them back through the internal getters in onCreate and calls both listeners from onDestroy.
 * hideNetDiagnose only stores the close listener, so complete() fires only if it is registered
 * before the screen is destroyed. Every screen shares one detectManager instance.
 */
package com.zenritec.sdk.lib.network.detect

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

import com.zenritec.sdk.lib.network.detect.ui.IHDetectManager
import com.zenritec.sdk.lib.network.detect.ui.IHLandscapeNetDetectActivity
import com.zenritec.sdk.lib.network.detect.ui.IHPortraitNetDetectActivity

object IHNetDiagnoseHelp {

    /**
     * Overwritten on every showNetDiagnose call, including with null, so a later launch replaces
     * the config of an earlier one.
     */
    private var ihNetDiagnoseConfig: IHNetDiagnoseConfig? = null

    private var ihNetDiagnoseListener: IHNetDiagnoseListener? = null

    /**
     * Set only by hideNetDiagnose and never cleared here, so it stays registered for later
     * diagnosis screens until it is replaced.
     */
    private var ihNetDiagnoseCloseListener: IHNetDiagnoseCloseListener? = null

    internal fun getDetectListener(): IHNetDiagnoseListener? {
        return ihNetDiagnoseListener
    }

    internal fun  getDetectConfig() : IHNetDiagnoseConfig? {
        return ihNetDiagnoseConfig
    }

    internal fun getDetectCloseListener(): IHNetDiagnoseCloseListener? {
        return ihNetDiagnoseCloseListener
    }


    /**
     * Created once with the object and reused by every detect activity, which stops it in
     * onDestroy.
     */
    val detectManager: IHDetectManager = IHDetectManager()

    data class IHNetDiagnoseConfig(
        val showUId: String? = "",
        val apiUrl: String? = null,
        val cdnUrl: String? = null,
        val cdnMd5: String? = null
    ) {
        // Built only from constants, so every config instance returns the same URL whatever its
        // constructor properties hold.
        internal fun getCosUrl(): String {
            val domain = "https://files.example"
            val path = "/detect.jpeg"
            return "${domain}${path}"
        }
        internal fun getCosMd5(): String {
            return "809b64437212ba2bd05be782ceaec883"
        }
    }

    /**
     * Called from the detect activity's onDestroy, before IHNetDiagnoseCloseListener.complete().
     */
    interface IHNetDiagnoseListener {
        fun close()
    }

    interface IHNetDiagnoseCloseListener {
        fun complete()
    }

    /**
     * Gives Java callers overloads without an orientation argument; each one delegates with
     * ORIENTATION_PORTRAIT.
     */
    @JvmOverloads
    fun showNetDiagnose(activity: Activity, config: IHNetDiagnoseConfig? = null, ihNetDiagnoseListener: IHNetDiagnoseListener? = null) {
        showNetDiagnose(activity, Configuration.ORIENTATION_PORTRAIT, config, ihNetDiagnoseListener)
    }

    fun showNetDiagnose(activity: Activity, orientation: Int = Configuration.ORIENTATION_PORTRAIT, config: IHNetDiagnoseConfig? = null, ihNetDiagnoseListener: IHNetDiagnoseListener? = null) {
        // Both fields are stored before startActivity, so the new activity's onCreate finds them
        // already set.
        IHNetDiagnoseHelp.ihNetDiagnoseListener = ihNetDiagnoseListener
        ihNetDiagnoseConfig = config
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                activity.startActivity(Intent(activity, IHPortraitNetDetectActivity::class.java))
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                activity.startActivity(Intent(activity, IHLandscapeNetDetectActivity::class.java))
            }
            else -> {
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.startActivity(Intent(activity, IHPortraitNetDetectActivity::class.java))
                } else {
                    activity.startActivity(Intent(activity, IHLandscapeNetDetectActivity::class.java))
                }
            }
        }
    }

    /**
     * Only registers the listener and does not close any screen; complete() runs when the detect
     * activity is destroyed.
     */
    @JvmOverloads
    fun hideNetDiagnose(ihNetDiagnoseCloseListener: IHNetDiagnoseCloseListener? = null) {
        IHNetDiagnoseHelp.ihNetDiagnoseCloseListener = ihNetDiagnoseCloseListener
    }

}
