/*
 * Builds a device identifier for pad pre-install login. It joins the Android ID with the brand and
 * product, encrypts the result with StringEncrypt.simpleEncrypt, and appends a two-character hex
 * check value from getNameSerial. If reading the ID fails or yields nothing usable, the cached or
 * newly generated union id is returned instead.
 */
package com.zenritec.sdk.module.benefit.utils

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.zenritec.sdk.lib.platform.IHPlatformComponent
import com.zenritec.sdk.lib.utils.IHUnionUtils
import com.zenritec.sdk.lib.utils.StringEncrypt
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 * 福利相关工具
 */
object BenefitUtils {

    /**
     * 获取androidid信息(pad预安装登录使用)
     * 返回生成的androidid,用于预安装登录,若androidid异常,则返回unionId
     */
    fun getPadPreInstallAndroidId(): String {
        // This stays empty unless a usable ID is read, and an empty value is what triggers the
        // union id fallback below.
        var androidId = ""
        var hasError = false
        try {
            val id = Settings.System.getString(UtilsModule.getApp().contentResolver, Settings.System.ANDROID_ID)
            // An empty ID or the single excluded literal value counts as unusable.
            if (!TextUtils.isEmpty(id) && id != "0000000000000000") {
                androidId = id + Build.BRAND + Build.PRODUCT
                androidId = StringEncrypt.simpleEncrypt(androidId)
                //追加校验位
                androidId += getNameSerial(androidId)
            }
            Log.d("BenefitUtils", "get android id info:$id")
        } catch (e: Throwable) {
            // Any failure is swallowed here, and only a debug log below records it.
            hasError = true
        }

        if (hasError) {
            Log.d("BenefitUtils", "get android id exception")
        }
        if (TextUtils.isEmpty(androidId)) {
            // IHPlatformComponent.UNION_ID is preferred, and a new id is generated only when it is
            // null.
            androidId = IHPlatformComponent.UNION_ID ?: IHUnionUtils.generateUnionId()
        }
        return androidId
    }

    private fun getNameSerial(str: String): String {
        var count = 0
        // Bytes of the default-charset encoding are summed as unsigned values from 0 to 255, so
        // bytes above 127 add positively.
        for (b in str.toByteArray()) {
            //按无符号字节累加
            count += b.toInt() and 0xFF
        }
        //取余
        var hex = Integer.toHexString(255 xor count % 256)
        // Results below 16 produce one digit. For example, a remainder of 250 gives 5, padded to
        // 05, so the suffix is always two characters.
        if (hex.length < 2) { //小于2位补0
            hex = "0$hex"
        }
        return hex
    }
}
