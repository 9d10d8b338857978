/*
 * Declares the Retrofit endpoints of the mall service, with the base host taken from
 * IHMallHostAdapter through the ZenriTecHost annotation. Both calls send the platform, channel, app
 * version and optional user credentials as query parameters, and both return RxJava Observables.
 */
package com.zenritec.sdk.module.mall.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.mall.BannerResultBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 商城的接口网络请求
 */
// ktlint-disable max-line-length
@ZenriTecHost(IHMallHostAdapter::class)
interface IMallApi {
    /**
     * The response body is parsed into the SDK's wrapped response, which carries a
     * BannerResultBean.
     */
    @GET("v1/get_mall")
    fun getBanner(
        @Query("platform") platform: String, // 平台类型
        @Query("app_channel") app_channel: String, // 产线
        @Query("appversion") appversion: String, // app版本号
        @Query("uid") uid: String?, // 用户id
        @Query("access_token") access_token: String?, // 用户access_token
    ): Observable<ZenriTecHttpResponse<BannerResultBean>>

    /**
     * Returns the raw body as a String, so the caller has to pick the JSON apart itself.
     */
    @GET("v1/get_mall_sku")
    fun getMallBubbles(
        @Query("platform") platform: String, // 平台类型
        @Query("app_channel") app_channel: String, // 产线
        @Query("appversion") appversion: String, // app版本号
        @Query("uid") uid: String?,

        @Query("access_token") access_token: String?, // 用户access_token
        @Query("sign_type") sign_type: String?, // SDK传SDK

    ): Observable<String>
}
