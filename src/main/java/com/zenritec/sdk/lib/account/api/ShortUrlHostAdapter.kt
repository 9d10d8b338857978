/*
 * Supplies the short-link service's base URL for each environment through ZenriTecHostAdapter
 * overrides.
 */
package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * 短链服务host适配
 */
class ShortUrlHostAdapter : ZenriTecHostAdapter() {

    /**
     * 开发环境域名
     */
    override fun devHost(): String {
        // The trailing slash lets Retrofit append IShortUrlApi's relative path "sdk/insert_url".
        return "https://t.devhost.example/"
    }

    /**
     * 预发布环境域名
     */
    override fun stagingHost(): String {
        return "https://t.devhost.example/"
    }

    /**
     * 生产环境域名
     */
    override fun productionHost(): String {
        return "https://t.prodhost.example/"
    }
}
