/*
 * Changes an activity's density so that the short side of the screen always spans a fixed number
 * of dp: 360 on phones and 540 on screens whose diagonal is over 7.2 inches. The activity opts in
 * by implementing ScreenCompatCallBack and returning true. The computed densityDpi is applied
 * through applyOverrideConfiguration, which Android accepts only before the activity's resources
 * are first used.
 */
package com.zenritec.sdk.lib.widget.screencompat

import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.fragment.app.FragmentActivity
import kotlin.math.pow

object ScreenCompat {
    interface ScreenCompatCallBack {
        fun isScreenCompat(): Boolean
    }

    /**
     * Assumed portrait screen width in dp for phones.
     */
    private const val ASSUMED_SCREEN_WIDTH_DP = 360F

    /**
     * Assumed portrait screen width in dp for screens with a diagonal larger than 7.2 inches.
     */
    private const val ASSUMED_PAD_SCREEN_WIDTH_DP = 540F
    /**
     * Overrides the density of the given Activity so that its portrait width matches an assumed dp width.
     *
     * @param activity must implement ScreenCompatCallBack. Otherwise nothing happens.
     */
    @JvmStatic
    fun setScreenCompat(activity: FragmentActivity) {
        if (activity !is ScreenCompatCallBack) {
            return
        }
        if (activity.isScreenCompat()) {
            // The base context's metrics hold the real pixel sizes and dpi, not any override.
            val displayMetrics = activity.baseContext.resources.displayMetrics

            val screenWidthInches = displayMetrics.widthPixels / displayMetrics.xdpi
            val screenHeightInches = displayMetrics.heightPixels / displayMetrics.ydpi

            // Screen diagonal in inches; larger than 7.2 inches counts as a big screen
            val isScreenTooBig = Math.sqrt(screenWidthInches.toDouble().pow(2.0) + screenHeightInches.toDouble().pow(2.0)) > 7.2
            // For example, 1080x2340 px at about 400 dpi gives 2.7 by 5.85 inches, a diagonal near
            // 6.4, so 360 dp is used.
            val assumedPortraitScreenWidthForBigSizeScreen = if (isScreenTooBig) ASSUMED_PAD_SCREEN_WIDTH_DP else ASSUMED_SCREEN_WIDTH_DP

            // Ignore real density. Assume one specific size of screen. If widthPixels > heightPixels, it is landscape.
            val portraitPixelWidth = if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                displayMetrics.heightPixels
            } else {
                displayMetrics.widthPixels
            }
            // Continuing, 1080 / 360 * 160 = 480 dpi; a 1600x2560 screen at 300 dpi has a diagonal
            // near 10.1, so 1600 / 540 * 160 ≈ 474.07, rounded to 474.
            val assumedDpi = portraitPixelWidth / assumedPortraitScreenWidthForBigSizeScreen * 160

            val configuration = Configuration()
            configuration.densityDpi = Math.round(assumedDpi)

            activity.applyOverrideConfiguration(configuration)
        }
    }
}
