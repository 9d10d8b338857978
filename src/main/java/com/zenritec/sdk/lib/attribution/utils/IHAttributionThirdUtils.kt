/*
 * Maps an attribution type key to a helper class name, then creates that helper by reflection on
 * first use and caches it. It forwards the auto-collection switch to that helper, and skips
 * unknown or unloadable types with only a log line.
 */
package com.zenritec.sdk.lib.attribution.utils

import android.content.Context
import android.text.TextUtils

import com.zenritec.sdk.lib.attribution.constant.IHAttributionType
import com.zenritec.sdk.lib.thirdapi.attribution.IHThirdAttributionApi
import com.zenritec.sdk.lib.utils.L

import java.util.HashMap

/**
 * 接入归因第三方工具
 */
object IHAttributionThirdUtils {

    /**
     * Each named class needs a public no-argument constructor and must implement
     * IHThirdAttributionApi.
     */
    private val thirdChannelClassMap = HashMap<String, String>().apply {
        this[IHAttributionType.GOOGLE] = "com.zenritec.library.accountsdk.google.GoogleHelper"
        this[IHAttributionType.FACEBOOK] = "com.zenritec.library.accountsdk.fb.FaceBookHelper"
    }

    /**
     * Only successful creations are cached, so a failed type retries reflection on every call.
     */
    private val thirdImplMap = HashMap<String, IHThirdAttributionApi>()

    private fun getThirdAttributionInstance(type: String): IHThirdAttributionApi? {
        if (TextUtils.isEmpty(type)) {
            return null
        }
        var instance = thirdImplMap[type]
        if (instance == null) {
            val className = thirdChannelClassMap[type]
            className?.let {
                try {
                    // A missing class, a missing constructor or a failed cast all fall into the
                    // catch and leave instance null.
                    instance = Class.forName(it).getConstructor().newInstance() as IHThirdAttributionApi
                    thirdImplMap[type] = instance!!
                } catch (e: Exception) {
                    L.e(e.toString())
                }
            }
        }
        return instance
    }

    /**
     * 设置广告点击事件自动上传
     */
    fun setAutoCollectionEnableWithType(context: Context, type: String, enable: Boolean) {
        getThirdAttributionInstance(type)?.setAutoCollectionEnable(context, enable)
    }
}
