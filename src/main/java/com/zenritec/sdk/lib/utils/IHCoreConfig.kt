/*
 * Holds SDK-wide settings in a singleton whose fields callers set and read directly, and reads
 * string values from the app manifest's meta-data; getMetaDataString uses the context passed to
 * it, not the one stored by initialize.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType
import com.zenritec.sdk.lib.utils.language.IHLanguageType

object IHCoreConfig {
    const val platform = "android"

    var isDebug = false
    var tencentDebug = false
    private var context: Context? = null

    var currentEnv = Env.PRODUCT

    @get:JvmName("getSdkVersionName")
    var sdkVersionName = ""
    var isEnableCoppa = false

    var isCloseImmersive = false
    var language: IHLanguageType = IHLanguageType.CN

    var appChannel = ""
    /**
     * Assigning an empty string leaves the field empty, so a later non-empty value can still be
     * stored; after one is stored, every further assignment is ignored.
     */
    var appSession = ""
        set(value) {
            // Only the first non-empty session is kept
            if (field.isEmpty()) {
                field = value
            }
        }
    var appId = ""
    var appKey = ""
    var publicKey = ""
        set(value) {
            // Stores whatever isCheckPubKey returns for the given value, not the raw input.
            field = SecretKeyUtils.isCheckPubKey(value)
        }
    var appName = ""
    var isLocalTime = false
    var isBatchLog = true
    var bindHWAccountEnable = true
    const val defaultPathName = "account"
    var deviceIdTest = false
    var areaCode: String? = null                // 手机号区号地区代码

    var region: String? = null
    var country: IHLanguageRegionType = IHLanguageRegionType.None

    // Getter-style access for Kotlin callers written against a Java-style API (JVM names differ
    // from the property accessors, which Java callers keep using).
    @JvmName("appChannelOf") fun getAppChannel() = appChannel
    @JvmName("appIdOf") fun getAppId() = appId
    @JvmName("appSessionOf") fun getAppSession() = appSession
    @JvmName("areaCodeOf") fun getAreaCode() = areaCode
    @JvmName("areaCodeTo") fun setAreaCode(areaCode: String?) { this.areaCode = areaCode }
    @JvmName("countryOf") fun getCountry() = country
    @JvmName("currentEnvOf") fun getCurrentEnv() = currentEnv
    @JvmName("languageOf") fun getLanguage() = language
    @JvmName("regionOf") fun getRegion() = region
    @JvmName("regionTo") fun setRegion(region: String?) { this.region = region }
    @JvmName("sdkVersionNameOf") fun getSdkVersionName() = sdkVersionName
    @JvmName("isDebugOf") fun isDebug() = isDebug
    @JvmName("isBatchLogOf") fun isBatchLog() = isBatchLog
    @JvmName("isEnableCoppaOf") fun isEnableCoppa() = isEnableCoppa

    fun initialize(context: Context) {
        this.context = context
    }

    /**
     * Never returns null: a null context, missing meta-data, a missing or empty key, or any
     * exception all yield an empty string.
     */
    fun getMetaDataString(context: Context?, key: String?): String {
        try {
            val ai = context?.packageManager?.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai?.metaData
            return if (bundle == null) {
                ""
            } else {
                // A missing key gives null, which isEmpty treats as empty, so the non-null
                // assertion only runs on a non-empty value.
                if (TextUtils.isEmpty(bundle.getString(key))) "" else bundle.getString(key)!!
            }
        } catch (e: Exception) {
            L.v(e.toString())
        }
        return ""
    }
}
