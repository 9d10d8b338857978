/*
 * Screen helpers: display size and orientation, dp to px, full-screen and status-bar checks, and
 * the Android 8.0 fix for translucent activities that request a fixed orientation.
 */
package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.view.WindowManager

object IHScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Width and height in pixels, e.g. "1080*1920".
     */
    @JvmStatic
    fun getScreenSizeStr(context: Context): String = "${getScreenWidth(context)}*${getScreenHeight(context)}"

    @JvmStatic
    fun isLandScape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun isFullScreen(activity: Activity): Boolean =
        (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0

    /**
     * 0 when the system defines no status bar height.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Android 8.0 throws "Only fullscreen opaque activities can request orientation" when a
     * translucent activity has a fixed orientation; clearing the orientation before super.onCreate
     * avoids it. Does nothing on other versions.
     */
    @JvmStatic
    fun fixOreoOrientationBug(activity: Activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return
        }
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            (field.get(activity) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            L.e(e.toString())
        }
    }
}
