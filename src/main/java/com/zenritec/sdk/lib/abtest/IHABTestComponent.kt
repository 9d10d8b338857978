/*
 * Acts as the public entry point for AB test configuration and sits as a single shared instance in
 * front of IHABTestDataSource. It also mirrors the configuration into the statistics component.
 * initialize must run first, because it binds the router actions that later allow a server
 * request. getABConfig passes through the data source's cached value or server value and then
 * reports whether it was empty. setABConfig parses the caller's JSON, adds or removes the common
 * statistics parameter ABTEST_DATA_KEY, and finally stores the raw string in the data source.
 */
package com.zenritec.sdk.lib.abtest

import android.content.Context
import com.zenritec.sdk.lib.abtest.datasource.IHABTestDataSource
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.L

/**
 * Description:AB测试的sdk接口
 */
class IHABTestComponent : IHPublicABTestApi {


    override fun getComponentName(): String {
        return "IHABTestComponent"
    }

    companion object {
        const val ABTEST_DATA_KEY = "abTestCommonData"

        @Volatile
        private var instance: IHPublicABTestApi? = null

        @JvmStatic
        fun getInstance(): IHPublicABTestApi {
            // Double-checked locking: the outer check skips the lock once created, the inner one
            // stops two threads that both saw null from building two instances; @Volatile makes
            // the write visible to other threads.
            if (instance == null) {
                synchronized(IHABTestComponent::class) {
                    if (instance == null) {
                        instance = IHABTestComponent()
                    }
                }
            }
            return instance!!
        }
    }

    override fun initialize(context: Context) {
        IHABTestDataSource.initialize()
    }

    override fun destroy() {
    }

    override fun getABConfig(callback: IHPublicABTestApi.IABTestConfigCallback) {
        // The lambda can run more than once: first right away with the cached value, then again
        // after each server request made by the data source.
        IHABTestDataSource.getABConfig {
            callback.onResult(it)
            if (it.isEmpty()) {
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1002405")
            } else {
                // parseConfigData can return null here, for example when no entry has an id, so
                // the event may carry a null abconfig value.
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1002404", mapOf(Pair("abconfig", IHABTestDataSource.parseConfigData(it))))
            }

        }

    }

    override fun setABConfig(config: String?) {
        // Null or "" clears the common parameter, so later events carry no AB data.
        if (config.isNullOrEmpty()) {
            IHStatisticsComponent.getInstance().removeCommonParams(ABTEST_DATA_KEY)
        } else {
            val data = IHABTestDataSource.parseConfigData(config)
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002403", mapOf(Pair("abconfig", data)))
            // A null result means the JSON failed to parse or had no entry with abtest_id,
            // resource or policy_id set; the parameter is then removed, the same as for empty
            // input.
            if (null == data) {
                IHStatisticsComponent.getInstance().removeCommonParams(ABTEST_DATA_KEY)
            } else {
                IHStatisticsComponent.getInstance().addCommonParams(ABTEST_DATA_KEY, data)
                L.d(
                    "Statistics_Log",
                    "[field ${ABTEST_DATA_KEY} changed]"
                )
                IHStatisticsComponent.getInstance().onEvent("1000006", null, null)
            }
        }
        // Runs on every path, so even unparseable input is stored as given; null is stored as "".
        IHABTestDataSource.setUserABTestConfig(config)

    }
}
