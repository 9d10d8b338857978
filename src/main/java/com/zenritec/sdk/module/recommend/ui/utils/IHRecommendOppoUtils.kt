/*
 * Builds a privacy page URL by picking a base address for the current environment. It serialises
 * the current display list as a JSON array of appId, appName and appVersion objects and appends
 * that array, URL-encoded, as the apps query parameter.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import android.text.TextUtils
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHURLCoder
import com.zenritec.sdk.lib.utils.L
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IHRecommendOppoUtils {
    companion object {
        @JvmStatic
        fun getOppoPrivacyUrl(): String {
            // DEV and STAGING each get their own host, and any other environment gets the
            // production address.
            val baseUrl = if (IHCoreConfig.getCurrentEnv() == Env.DEV) {
                "http://dev.cdn.example/h5/native/oppo_promote/index.html"
            } else if (IHCoreConfig.getCurrentEnv() == Env.STAGING) {
                "https://static.cdn.example/staging/native/oppo_promote/index.html"
            } else {
                "https://static.cdn.example/h5/native/oppo_promote/index.html"
            }
            val recommendAppDataArray = JSONArray()
            // A null display list leaves the array empty, so the query carries an encoded empty
            // array.
            RecommendDataUtils.getDisplayRecommendList()?.forEach {
                val recommendAppDataObject = JSONObject()
                try {
                    recommendAppDataObject.put("appId", it.appid)
                    recommendAppDataObject.put("appName", it.app_name)
                    // TextUtils.isEmpty covers both null and empty versions, which are both sent
                    // as "0".
                    if (TextUtils.isEmpty(it.app_version)) {
                        recommendAppDataObject.put("appVersion", "0")
                    } else {
                        recommendAppDataObject.put("appVersion", it.app_version)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                recommendAppDataArray.put(recommendAppDataObject)
            }

            val url = baseUrl + "?apps=" + IHURLCoder.urlEncode(recommendAppDataArray.toString())
            L.d("recommend_oppo", "recommend: privacyUrl $url")
            return url
        }
    }
}
