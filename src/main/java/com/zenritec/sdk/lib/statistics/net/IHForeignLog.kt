/*
 * Declares a GET endpoint, on the host from IHForeignLogAdapter, that reports statistics with the
 * event parameters as a query map. The annotation lists keys to leave out of the signature and
 * sets isGeneralParamsSign to false. Unlike the IHLog lists, this one has no sdkComponentVersions,
 * so that key is treated differently here.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecNDSRetry
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Description:国外埋点-接口
 */
@ZenriTecHost(IHForeignLogAdapter::class)
interface IHForeignLog {

    /**
     * 统计数据普通上报-国外上报
     * 不参与签名的参数通过@ZenriTecUnSignParams指定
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
        "securityAllianceId"], isGeneralParamsSign = false)
    fun uploadForeignLog(
        @QueryMap param: Map<String, String>,
    ): Call<Any>
}
