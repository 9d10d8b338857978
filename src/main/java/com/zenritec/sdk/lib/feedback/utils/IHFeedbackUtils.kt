/*
 * Builds the customer service page URL. A sorted map of common device, app, locale, account and
 * time parameters is merged with the caller's action parameters. Optional extra data is
 * JSON-encoded into a separate map. Both maps go, with a base address chosen for the environment,
 * to ZenriTecNetClient.generateUrl. The web bridge module also reuses getCommonSignParams and
 * getFeedbackBaseUrl.
 */
package com.zenritec.sdk.lib.feedback.utils

import android.text.TextUtils
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import java.util.TreeMap

object IHFeedbackUtils {
    /**
     * Action entries are copied over the common parameters after those are built, so an action key
     * equal to a common one, such as uid, replaces its value; entries whose value is null are
     * skipped.
     */
    fun <T> getFeedbackUrl(actionMap: Map<String, String>?, extraData: Map<String, T>?): String {
        val paramMap = getCommonSignParams()
        if (actionMap != null) {
            for (actionKey in actionMap.keys) {
                val actionValue = actionMap[actionKey]
                if (actionValue != null) {
                    paramMap[actionKey] = actionValue
                }
            }
        }
        return ZenriTecNetClient.generateUrl(
                getFeedbackBaseUrl(),
                paramMap, getExtraParam(extraData), false)
    }

    /**
     * Returns a new TreeMap on every call, so keys iterate in ascending order and each caller can
     * add to its own copy.
     */
    fun getCommonSignParams(): TreeMap<String, String> {
        val paramMap = TreeMap<String, String>()
        paramMap["appid"] = IHCoreConfig.appId
        paramMap["deviceid"] = IHDeviceUtils.getDeviceId()
        paramMap["appversion"] = IHAppUtils.getAppVersionName()
        paramMap["lang"] = IHCoreConfig.getLanguage().value
        paramMap["langregion"] = IHCoreConfig.getCountry().value
        // uid is present only while an account is logged in; for a guest the map simply lacks that
        // key.
        if (IHAccountComponent.getInstance().isLogin()) {
            paramMap["uid"] = IHAccountComponent.getInstance().getCurrentUserId().toString()
        }
        // The timestamp comes from TimeUtils.getCurrentServerTime at the moment of the call, so a
        // URL built later carries a later value.
        paramMap["timestamp"] = TimeUtils.getCurrentServerTime().toString()
        paramMap["safeos"] = IHHttpUtils.getEncryptDeviceOs()
        paramMap["safemodel"] = IHHttpUtils.getEncyptDeviceModel()
        return paramMap
    }

    fun <T> getExtraParam(extraData: Map<String, T>?): TreeMap<String, String> {
        // A null or empty map yields an empty string, and an empty string leaves the result map
        // without an extra key; otherwise the whole map becomes one JSON value under extra.
        val extra = if (!extraData.isNullOrEmpty()){
            IHDataConvertUtils.mapToJson(extraData)
        }else{
            ""
        }
        val extraMap = TreeMap<String, String>()
        if (!TextUtils.isEmpty(extra)) {
            extraMap["extra"] = extra
        }
        return extraMap
    }

    /**
     * The base address is chosen first by the detected app environment and then by the current
     * build environment.
     */
    fun getFeedbackBaseUrl(): String {
        return if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())){
            // A when used as a value must be exhaustive, so DEV, STAGING and PRODUCT cover every
            // Env case here.
            when(IHCoreConfig.getCurrentEnv()){
                Env.DEV, Env.STAGING -> "https://m-test.dev.obtevex.com/h5/native/customer_service/index"
                Env.PRODUCT -> "https://m.obtevex.com/h5/native/customer_service/index"
            }
        }else{
            if (IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())){
                // Unlike the other two branches, this one sends every non-PRODUCT environment to
                // the test address through else.
                when(IHCoreConfig.getCurrentEnv()){
                    Env.PRODUCT -> "https://m.ahaworld.com/h5/native/customer_service/index"
                    else -> "https://m-test.ahaworld.com/h5/native/customer_service/index"
                }
            }else{
                when(IHCoreConfig.getCurrentEnv()){
                    Env.DEV, Env.STAGING-> "https://m-test.dev.zenritec.com/h5/native/customer_service/index"
                    Env.PRODUCT -> "https://m.zenritec.com/h5/native/customer_service/index"
                }
            }
        }
    }
}
