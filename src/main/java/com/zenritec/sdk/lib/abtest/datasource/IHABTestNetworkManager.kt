/*
 * Fetches A/B test configuration from the server, passes it to a caller as a JSON string, and
 * reports the request and its outcome as SDK-internal statistics events. requestConfig gathers
 * app, device and SDK values into query parameters and adds a signature made with the app key. It
 * then calls getCompute through one lazily created client that every call shares.
 */
package com.zenritec.sdk.lib.abtest.datasource

import com.google.gson.Gson
import com.zenritec.sdk.lib.abtest.net.IHABTest
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.TreeMap

/**
 * IHABTest网络请求类
 */
object IHABTestNetworkManager {
    private val mNetClient: ZenriTecNetClient by lazy {
        ZenriTecNetClient.init(
            "ih_sdk_statistics",
            IHCoreConfig.isDebug,
            "https://abtest.sdkhost.example/"
        )
    }

    /**
     * result runs only on success; a failed request reports its code and message as event 1002402
     * and never calls result.
     */
    fun requestConfig(uid: String?, result: ((String) -> Unit)) {
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002401")
        // TreeMap keeps keys sorted, so the parameters reach the signer in a fixed order whatever
        // the insertion order.
        val params = TreeMap<String, String>().apply {
            put("appid", IHCoreConfig.appId)
            put("deviceid", IHDeviceUtils.getDeviceId())
            // A null uid leaves the key out entirely rather than sending an empty value.
            uid?.let {
                put("uid", it)
            }
            put("platform", "android")
            put("appversion", IHAppUtils.getAppVersionName())
            put("sdkversion", IHCoreConfig.sdkVersionName)
            put("app_channel", IHCoreConfig.appChannel)
            put("timestamp", TimeUtils.getCurrentServerTime().toString())
            put("group_id", IHDeviceUtils.getGroupId())
        }
        // The signature is computed before sign is added, so it never covers itself.
        val sign = HttpSignTools.getSign(
            false, params, IHCoreConfig.appKey
        )
        params["sign"] = sign
        mNetClient.apiService(IHABTest::class.java)
            .getCompute(params).execute({
                // For a null or empty list the caller gets an empty string and the event carries
                // no abconfig.
                if (it.isNullOrEmpty()) {
                    result("")
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1002402", mapOf(
                            "code" to "0",
                            "message" to ""
                        )
                    )
                } else {
                    // The list is serialized twice: once for the caller and once for
                    // parseConfigData in the event.
                    result(Gson().toJson(it))
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1002402", mapOf(
                            "code" to "0",
                            "message" to "",
                            "abconfig" to IHABTestDataSource.parseConfigData(
                                Gson().toJson(
                                    it
                                )
                            )
                        )
                    )
                }
            }, { code, message ->
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                    "1002402", mapOf(
                        "code" to code,
                        "message" to message
                    )
                )
            })
    }
}
