/*
 * Describes an installed app that works with this SDK: its AppInfo, its package name, its launch
 * and auth-login flags, and the content provider it exposes. The provider is looked up through the
 * PackageManager on first read and then cached in the backing field.
 */
package com.zenritec.sdk.lib.platform.model

import android.content.ComponentName
import android.content.pm.ProviderInfo
import com.zenritec.sdk.lib.platform.IHPlatformComponent

class SupportAppInfo {
    var appInfo: AppInfo? = null
    var packageName: String? = null

    /**
     * 是否已激活使用
     */
    var isLaunched = false

    /**
     * 是否支持授权登录
     */
    var isSupportAuthLogin = false
    var providerInfo: ProviderInfo? = null
        get() {
            // The lookup runs only while nothing is cached and appInfo is set, and a missing
            // application context returns null so that a later read tries again.
            if (field == null && appInfo != null) {
                val application = IHPlatformComponent.getInstance().getApplicationContext()
                if (application != null) {
                    try {
                        val mgr = application.packageManager
                        val componentName =
                            if (appInfo?.app_scheme != null) ComponentName(appInfo?.app_scheme!!, "com.zenritec.sdk.lib.platform.provider.IHContentProvider") else null
                        field = if (componentName != null) mgr.getProviderInfo(componentName, 0) else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return field
        }
}
