package com.zenritec.sdk.module.activitys.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.activitys.model.UpdateTimeData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 活动API接口
 *
 **/
@ZenriTecHost(EventHostAdapter::class)
interface IEventActivityApi {

    /**
     * 拉取活动的更新时间
     * @param appVersion app版本
     * @param platform 平台
     * @param appChannel app channel
     * @param uid 用户ID，登陆了
     * @param sdkVersion sdk版本
     * @param accessToken 用户的accessToken
     */
    @GET("/v1/get_activity_timestamp")
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["app_channel", "appversion"])
    fun getActivityUpdateTime(
        @Query("appversion") appVersion: String,
        @Query("platform") platform: String?,
        @Query("app_channel") appChannel: String,
        @Query("uid") uid: String?,
        @Query("sdkversion") sdkVersion: String?,
        @Query("access_token") accessToken: String?
    ): Observable<ZenriTecHttpResponse<UpdateTimeData>>


}
