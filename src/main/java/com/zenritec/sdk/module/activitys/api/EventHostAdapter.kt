/*
 * Supplies the base host for the activity API in each environment. The dev and staging
 * environments share one host, while production has its own.
 */
package com.zenritec.sdk.module.activitys.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

/**
 * 网络请求
 *
 **/
class EventHostAdapter : ZenriTecHostAdapter() {

    override fun productionHost(): String {
        return "https://appadapi.activity-host.example/"
    }

    override fun devHost(): String {
        return "https://appadapi.activity-dev.example/"
    }

    override fun stagingHost(): String {
        return "https://appadapi.activity-dev.example/"
    }

}
