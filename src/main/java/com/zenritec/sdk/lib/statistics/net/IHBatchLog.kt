/*
 * Declares the Retrofit endpoints for multipart batch uploads of statistics logs, sent to the host
 * chosen by IHBatchLogAdapter. Each call sends a map of text parts plus one file part. Ordinary
 * events and network-layer logs go to separate paths, and both set intercept and retry to false.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecNDSRetry
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

@ZenriTecHost(IHBatchLogAdapter::class)
interface IHBatchLog {

    /**
     * 统计数据批量上报普通
     */
    @POST("v1/batchupload")
    @ZenriTecRequestOption(intercept = false)
    @ZenriTecNDSRetry(retry = false)
    @Multipart
    fun uploadNormalLogFile(
            @PartMap params: HashMap<String, RequestBody>,
            @Part filePart: MultipartBody.Part
    ): Call<Any>

    /**
     * 网络层使用单独批量接口上报
     */
    @POST("v1/network")
    @ZenriTecRequestOption(intercept = false)
    @ZenriTecNDSRetry(retry = false)
    @Multipart
    fun uploadNetworkLogFile(
            @PartMap params: HashMap<String, RequestBody>,
            @Part filePart: MultipartBody.Part
    ): Call<Any>

}
