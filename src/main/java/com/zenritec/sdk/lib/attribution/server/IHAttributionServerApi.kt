package com.zenritec.sdk.lib.attribution.server

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 归因接口
 */
@ZenriTecHost(IHAttributionHostAdapter::class)
interface IHAttributionServerApi {

    /**
     * af归因上传
     */
    @FormUrlEncoded
    @POST("/api/af_attribution")
    fun afAttribution(@Field(value = "appid") appId: String,
                      @Field(value = "deviceid") deviceId: String,
                      @Field(value = "platform") platform: String,
                      @Field(value = "safeos") safeOs: String,
                      @Field(value = "safemodel") safeModel: String,
                      @Field(value = "detail") detail: String,
                      @Field(value = "timestamp") timestamp: String): Observable<ZenriTecHttpResponse<String>>
}
