/*
 * Detects HarmonyOS through Huawei's BuildEx class and reads its brand and version; on other
 * systems the brand and version are null and isHarmonyOs is false.
 */
package com.zenritec.sdk.lib.utils

object IHHarmonyUtils {

    /**
     * The same answer as isHarmonyOs(), worked out once.
     */
    @JvmField
    val isHarmonyOs: Boolean = isHarmonyOs()

    fun isHarmonyOs(): Boolean = "harmony".equals(getHarmonyOsBandName(), ignoreCase = true)

    fun getHarmonyOsBandName(): String? = try {
        val buildEx = Class.forName("com.huawei.system.BuildEx")
        buildEx.getMethod("getOsBrand").invoke(buildEx) as String?
    } catch (e: Throwable) {
        null
    }

    fun getHarmonyOsVersion(): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, "hw_sc.build.platform.version") as String?
    } catch (e: Throwable) {
        null
    }
}
