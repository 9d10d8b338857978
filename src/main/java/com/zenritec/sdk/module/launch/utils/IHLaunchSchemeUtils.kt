/*
 * Holds one pending scheme in process memory between the cold-start activity and a later page.
 * handleLaunchScheme opens the scheme once and then clears it; when nothing is stored it does
 * nothing.
 */
package com.zenritec.sdk.module.launch.utils

import android.app.Activity

import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher

/**
 * 启动图获取的 Scheme 数据处理工具类
 */
object IHLaunchSchemeUtils {

    private var launchScheme: String? = null

    fun getLaunchScheme(): String? {
        return launchScheme
    }

    fun setLaunchScheme(scheme: String?) {
        launchScheme = scheme
    }

    fun handleLaunchScheme(activity: Activity) {
        launchScheme?.let {
            IHSchemeDispatcher(activity).openURL(launchScheme, 0, null, null)
            launchScheme = null
        }
    }
}
