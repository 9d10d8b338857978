/*
 * Fetches mall bubble data and caches the last outcome in memory for the life of the process. A
 * forced call, or any call made while the cache is empty, first asks the account component for an
 * app access token. It then calls the mall SKU endpoint with or without that token. The raw
 * response is reduced to the JSON text of result.data. The code, message and mResult fields are
 * rewritten on every outcome, so later non-forced calls replay the last one.
 */
package com.zenritec.sdk.module.mall.proxy

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeWithRawData
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.module.mall.api.IMallApi
import org.json.JSONArray
import org.json.JSONObject

/**
 * des：商城气泡的资源管理
 */
object IHMallBubbleManager {

    /**
     * Holds 0 after a success, otherwise the failed request's code, and is read only when mResult
     * is non-empty.
     */
    private var code = 0
    private var message: String? = null

    /**
     * 商城气泡资源的 JSON 数据
     */
    private var mResult = ""

    /**
     * Forced refresh that only updates the cache and passes no results to any caller.
     */
    fun getMallBubbles() {
        getMallBubbles(true, { errCode: Int, errMessage: String? ->
            code = errCode
            message = errMessage
            mResult = ""
            // 清空之前有的，避免影响
        }) { result: String ->
            code = 0
            message = "success"
            mResult = result
            // 直接设置为获取到的最新的
        }
    }

    /**
     * 获取商城的气泡资源
     * 非强制且已有缓存时直接回调缓存的结果
     */
    fun getMallBubbles(
        force: Boolean,
        error: (errCode: Int, errMessage: String?) -> Unit,
        success: (data: String) -> Unit,
    ) {

        // A cache hit needs a non-empty mResult. Failures and empty data arrays both store an
        // empty string, so both always cause a new request.
        if (!force && mResult.isNotEmpty()) {
            if (code == 0) {
                success.invoke(mResult)
            } else {
                error.invoke(code, message)
            }
        } else {
            // The cache fields are updated before the caller's callback runs, so the callback
            // already sees the new state.
            requestAccessToken({ errCode: Int, errMsg: String? ->
                code = errCode
                message = errMsg
                mResult = ""
                // 清空之前有的，避免影响
                error.invoke(errCode, errMsg)
            },
                // 直接设置为获取到的最新的
                { result: String ->
                    code = 0
                    message = "success"
                    mResult = result
                    success.invoke(result)
                }
            )
        }
    }

    /**
     * 获取AppToken
     */
    private fun requestAccessToken(error: (errCode: Int, errMsg: String?) -> Unit, success: (result: String) -> Unit) {
        IHAccountComponent.getInstance().getAppAccessToken(false, object : ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                // A token failure does not stop the fetch: the request still goes ahead, with a
                // null token.
                requestMallBubbles(null, error, success)
            }

            override fun onSuccess(result: ResultMessage?) {
                requestMallBubbles(result?.token, error, success)
            }
        })
    }

    internal fun requestMallBubbles(
        accessToken: String?,
        error: (errCode: Int, errMsg: String?) -> Unit,
        success: (result: String) -> Unit,
    ) {
        ZenriTecNetClient.getInstance().apiService(IMallApi::class.java).getMallBubbles(
            "android",
            IHCoreConfig.getAppChannel(),
            IHAppUtils.getAppVersionName(),
            if (IHAccountComponent.getInstance().isLogin()) IHAccountComponent.getInstance()
                .getCurrentUserId() else null,
            accessToken,
            "SDK"
        ).executeWithRawData(object : ZenriTecResponseCallback<String> {
                override fun onSuccess(data: String?) {
                    // A missing level, an empty array or a JSON parse error leaves this empty, and
                    // success is still reported. For example, {"result":{"data":[]}} yields "".
                    var result: String? = ""
                    if (!data.isNullOrEmpty()) {
                        try {
                            var json = JSONObject(data)
                            if (json.has("result")) {
                                json = json.optJSONObject("result")
                                if (json != null && json.has("data")) {
                                    val array = json.optJSONArray("data")
                                    if (array != null && array.length() > 0) {
                                        // The array is serialised again, so the success value is
                                        // the text of the JSON array alone, such as [{...}], not
                                        // the whole response.
                                        result = array.toString()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    success.invoke(result ?: "")
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    // Network and server failures pass the framework's code and message straight
                    // through.
                    error.invoke(failMessage.code, failMessage.message)
                }
            }
        )
    }
}
