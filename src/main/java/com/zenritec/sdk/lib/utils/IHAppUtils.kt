/*
 * Reads facts about the running app and device through PackageManager, the process's /proc entry
 * and Build, mostly for the app returned by UtilsModule.getApp(); a few calls take a Context or a
 * package name instead. Most lookups catch their own exceptions and return a fallback value: an
 * empty string, "unknown", 0, null, false, or true for isMainProcess. filterUserAgent joins
 * several of these values with IHCoreConfig, IHDeviceUtils and IHLanguageUtils into one user-agent
 * string. It keeps the result in USERAGENT for later calls.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.JvmStatic

object IHAppUtils {

    /**
     * Cached result of filterUserAgent, reused once both it and IHCoreConfig.appName are
     * non-empty.
     */
    private var USERAGENT: String = ""

    @JvmStatic
    fun getAppName(context: Context, packageName: String): String {
        // Works for any installed package; an unknown name throws NameNotFoundException, which is
        // caught and yields an empty string.
        return try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? {
        return try {
            // Same lookup for the icon, giving null when the package is not found.
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 获取App安装包信息
     *
     * @return
     */
    val appName: String
        get() {
            return try {
                val packageManager = UtilsModule.getApp().packageManager
                val packInfo = packageManager.getPackageInfo(UtilsModule.getApp().packageName, 0)
                // labelRes is 0 when the label is not a string resource, and getString then
                // throws, so the getter returns "unknown"; a null applicationInfo ends the same
                // way through the !! check.
                val labelRes = packInfo.applicationInfo!!.labelRes
                return UtilsModule.getApp().resources.getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
                "unknown"
            }
        }

    // Property form of getAppVersionName, and function forms of appName, appIcon and
    // isQQClientInstalled, for Kotlin callers
    @get:JvmName("appVersionNameOf") val appVersionName: String get() = getAppVersionName()
    @JvmName("appNameOf") fun getAppName() = appName
    @JvmName("appIconOf") fun getAppIcon() = appIcon
    @JvmName("isQQClientInstalledOf") fun isQQClientInstalled() = isQQClientInstalled

    /**
     * 获取App安装包信息
     *
     * @return
     */

    fun getAppVersionName(): String {
        return try {
            val packageManager = UtilsModule.getApp().packageManager
            val packInfo = packageManager.getPackageInfo(UtilsModule.getApp().packageName, 0)
            // A null versionName fails the !! check and is reported as an empty string, whereas
            // getVersionName returns null in that case.
            packInfo.versionName!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getAppVersionCode(): Int {
        return try {
            val packageManager = UtilsModule.getApp().packageManager
            val packInfo = packageManager.getPackageInfo(UtilsModule.getApp().packageName, 0)
            packInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getPackageName(): String? {
        return try {
            val packageManager = UtilsModule.getApp().packageManager
            val packInfo = packageManager.getPackageInfo(UtilsModule.getApp().packageName, 0)
            packInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        return try {
            val packageManager = context.packageManager
            val packInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            packInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isMainProcess(context: Context): Boolean {
        try {
            // Processes declared with android:process=":x" are named package:x, so only the main
            // process matches the bare package name. A failed read gives a null name, which
            // compares unequal and yields false; only an exception here yields true.
            return context.applicationContext.packageName
                .equals(getProcessName(context))
        } catch (e: Exception) {
            e.printStackTrace()

            //计算失败时的兼容策略：当做一切都成功
            return true
        }
    }


    /**
     * 转化为版本标识码，如"1.2.3" -> 1002003, "1.2.10-beta" -> 1002010: each segment's leading
     * digits, three places each
     *
     * @param versionName
     * @return
     */
    fun versionNameToVersionCode(versionName: String?): Long {
        if (versionName == null) {
            return 0
        }
        val numbers = versionName.split(".").toMutableList()
        while (numbers.size < 3) {
            numbers.add("0")
        }
        val versionCode = StringBuilder()
        for (number in numbers) {
            versionCode.append(number.takeWhile { it.isDigit() }.padStart(3, '0'))
        }
        return versionCode.toString().toLong()
    }

    /**
     * 获取设备appName
     *
     */
    val appLabel: CharSequence?
        get() {
            var appName: CharSequence? = null
            try {
                appName = UtilsModule.getApp().applicationInfo.loadLabel(
                    UtilsModule.getApp().packageManager
                )
            } catch (e: Exception) {
                L.v("zenritec_account", "get application name error, error = $e")
            }

            //当获取的appName为空时，默认设置为此项目名称
            if (TextUtils.isEmpty(appName)) {
                appName = IHCoreConfig.appName
            }
            return appName
        }

    val appIcon: Bitmap?
        @JvmStatic
        @Synchronized
        get() {
            var packageManager: PackageManager? = null
            var applicationInfo: ApplicationInfo? = null
            try {
                packageManager = UtilsModule.getApp().packageManager
                applicationInfo = packageManager.getApplicationInfo(
                    UtilsModule.getApp().packageName, 0
                )
            } catch (ignored: Exception) {
            }
            var drawable: Drawable? = null
            if (applicationInfo != null) {
                try {
                    drawable = packageManager!!.getApplicationIcon(applicationInfo)
                    // Only a BitmapDrawable yields a result; other icon types, such as adaptive or
                    // vector icons, give null rather than being drawn into a bitmap.
                    if (drawable is BitmapDrawable) {
                        return drawable.bitmap
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

    fun isAppInstalled(packageName: String?): Boolean {
        var installed = false
        if (!TextUtils.isEmpty(packageName)) {
            try {
                val packageManager: PackageManager =
                    UtilsModule.getApp().applicationContext.packageManager
                // Throws NameNotFoundException for a missing package, leaving installed false;
                // from Android 11 on, package-visibility rules can also hide an installed app from
                // this lookup.
                packageManager.getApplicationInfo(packageName!!, 0)
                installed = true
            } catch (ignored: Exception) {
            }
        }
        return installed
    }

    fun isWechatInstalled(): Boolean {
        return isAppInstalled("com.tencent.mm")
    }

    fun isAliInstalled(): Boolean {
        return isAppInstalled("com.eg.android.AlipayGphone")
    }

    val isQQClientInstalled: Boolean
        get() {
            val mobileqq = isAppInstalled("com.tencent.mobileqq")
            val tim = isAppInstalled("com.tencent.tim")
            val qqMiniHd = isAppInstalled("com.tencent.minihd.qq")
            // True if any of the three QQ-family clients is installed; all three are always
            // queried.
            return mobileqq || tim || qqMiniHd
        }

    fun isFBClientInstalled(): Boolean {
        return isAppInstalled("com.facebook.katana")
    }

    fun isTwitterClientInstalled(): Boolean {
        return isAppInstalled("com.twitter.android")
    }

    fun isHuaweiEduCenterInstalled(): Boolean {
        return isAppInstalled("com.huawei.educenter")
    }


    /**
     * 读取当前进程名（/proc/<pid>/cmdline，去掉首尾空白）
     */
    fun getProcessName(context: Context?): String? {
        return try {
            BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline"))).use { reader ->
                val processName = reader.readLine()
                var startIndex = 0
                // cmdline holds the process name padded with NUL characters and has no newline, so
                // readLine takes the whole file. Both loops trim characters up to the space code,
                // which includes those NULs. An empty file makes readLine return null; the length
                // access then throws, and the catch returns null.
                while (startIndex <= processName.length - 1 && processName[startIndex] <= ' '
                ) {
                    startIndex++
                }
                var endIndex = processName.length - 1
                while (endIndex >= startIndex && processName[endIndex] <= ' ') {
                    endIndex--
                }
                return processName.substring(startIndex, endIndex + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getFirstInstallTime(packageName: String): Long {
        return try {
            val packageManager: PackageManager =
                UtilsModule.getApp().applicationContext.packageManager
            packageManager.getPackageInfo(
                packageName,
                0
            ).firstInstallTime
        } catch (e: Exception) {
            // firstInstallTime is in milliseconds since the epoch; 0 when the package is missing
            // or the lookup fails.
            0L
        }
    }

    /**
     * 获取基础信息userAgent
     *
     * @return
     */
    @JvmStatic
    fun filterUserAgent(): String {
        // The cache is used only while IHCoreConfig.appName is non-empty, so a string built before
        // appName was set is rebuilt on the next call.
        if (!TextUtils.isEmpty(USERAGENT) && !TextUtils.isEmpty(IHCoreConfig.appName)) {
            return USERAGENT
        }
        val systemName = "android"
        var systemVersion = ""
        var brand = ""
        try {
            brand = Build.BRAND
            systemVersion = Build.VERSION.RELEASE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resulting shape: appName/versionName (android: release ; brand:model; device:ott or
        // phone; display; language; appId; sdkVersionName).
        val versionStr = StringBuffer()
        versionStr.append(IHCoreConfig.appName).append("/").append(getAppVersionName())
        versionStr.append(" (").append(systemName).append(": ").append(systemVersion).append(" ; ")
        versionStr.append(brand).append(":").append(IHDeviceUtils.getDeviceModel()).append("; ")
        val isOtt =
            IHEnvironmentComponent.getInstance().isOTT(UtilsModule.getApp()) || (UtilsModule.getApp().resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
        if (isOtt) {
            versionStr.append("device:").append("ott").append("; ")
        } else {
            versionStr.append("device:").append("phone").append("; ")
        }
        versionStr.append(Build.DISPLAY).append("; ")
        versionStr.append(IHLanguageUtils.getSystemLanguage()).append("; ")
            .append(IHCoreConfig.appId).append("; ").append(IHCoreConfig.sdkVersionName).append(")")
        var finalVersion = StringUtils.replaceCn(versionStr.toString())
        val size = finalVersion.length
        // Each control character other than tab, and every character from 0x7F up, becomes '0',
        // for example é becomes 0, leaving tab and printable ASCII only. replace swaps every
        // occurrence one character for one, so the length stays the same and indexing up to the
        // original size stays in range.
        for (i in 0..<size) {
            val c = finalVersion[i]
            if (c.code <= 0x1F && c != '\t' || c.code >= 0x7F) {
                finalVersion = finalVersion.replace(c, '0')
            }
        }
        USERAGENT = finalVersion
        return USERAGENT
    }
}
