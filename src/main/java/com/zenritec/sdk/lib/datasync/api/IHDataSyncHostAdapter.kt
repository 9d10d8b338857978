/*
 * Supplies the base URL for data-sync requests. The dev, staging and production hooks all return
 * one computed property. That property picks the URL from the current environment, the app id and,
 * in production, two IHEnvironmentComponent checks.
 */
package com.zenritec.sdk.lib.datasync.api

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.UtilsModule

class IHDataSyncHostAdapter : ZenriTecHostAdapter() {
    override fun devHost(): String {
        return dataSyncUrl;
    }

    override fun stagingHost(): String {
        return dataSyncUrl;
    }

    override fun productionHost(): String {
        return dataSyncUrl;
    }

    /**
     * The URL is recomputed on every access, so a change to currentEnv or appId takes effect on
     * the next request.
     */
    private val dataSyncUrl: String
        private get() {
            // In production, the two environment checks are tested before the app-id rule, and
            // both lead to the same host.
            if (IHCoreConfig.currentEnv == Env.PRODUCT) {
                if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())) {
                    return "https://sync.brand-two.example/user/tracing/data/v1/"
                }
                if (IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())) {
                    return "https://sync.brand-two.example/user/tracing/data/v1/"
                }
            }
            // With app id "13", each environment has its own host and the generic branch is never
            // reached. For example, STAGING returns the class staging URL.
            if ("13" == IHCoreConfig.appId) { // 直接访问Kid的微服务同步数据
                return when (IHCoreConfig.currentEnv) {
                    Env.DEV -> "https://203.0.113.10:9012/kid/v1/"
                    Env.STAGING -> "https://class.corp-staging.example/kid/v1/"
                    Env.PRODUCT -> "https://class.corp.example/kid/v1/"
                }
            }
            // 其他应用统一由数据同步平台提供
            return when (IHCoreConfig.currentEnv) {
                Env.DEV -> "https://dev-api.corp-staging.example/user-tracing/data/v1/"
                Env.STAGING -> "https://staging-api.corp-staging.example/user-tracing/data/v1/"
                Env.PRODUCT -> "https://sync.corp.example/user-tracing/data/v1/"
            }
        }
}
