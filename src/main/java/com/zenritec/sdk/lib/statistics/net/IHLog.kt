/*
 * Declares two GET endpoints on the host from IHLogAdapter, one for ordinary statistics events and
 * one for network errors. Each takes the event parameters as a query map, such as the one
 * IHStatisticsParams.generateParam builds. Both mark the same keys, including
 * sdkComponentVersions, as unsigned, set isGeneralParamsSign to false and turn off intercept and
 * retry.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecNDSRetry
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

@ZenriTecHost(IHLogAdapter::class)
interface IHLog {

    /**
     * 统计数据普通上报
     */
    @GET("report/logo.png")
    @ZenriTecRequestOption(intercept = false)
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(value = ["appId", "deviceId",
        "eventId", "safeos", "safemodel",
        "appVersion", "channel", "userId",
        "data", "realEventId", "timestamp",
        "lang", "langregion", "appChannel",
        "groupId", "network", "resolution",
        "isPad", "androidUniqueId",
        "securityAllianceId","sdkComponentVersions"], isGeneralParamsSign = false)
    fun uploadNormalLog(@QueryMap params: Map<String, String>): Call<Any>


    /**
     * 网络异常上报
     */
    @GET("report/error.png")
    @ZenriTecRequestOption(intercept = false)
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(value = ["appId", "deviceId",
        "eventId", "safeos", "safemodel",
        "appVersion", "channel", "userId",
        "data", "realEventId", "timestamp",
        "lang", "langregion", "appChannel",
        "groupId", "network", "resolution",
        "isPad", "androidUniqueId",
        "securityAllianceId","sdkComponentVersions"], isGeneralParamsSign = false)
    /**
     * This endpoint differs from uploadNormalLog only in its path. The unsigned-key lists are
     * separate copies, so a key added to one list is not picked up by the other or by
     * IHForeignLog.
     */
    fun uploadNetworkLog(@QueryMap params: Map<String, String>): Call<Any>
}
