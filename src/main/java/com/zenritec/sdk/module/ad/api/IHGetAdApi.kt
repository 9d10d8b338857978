/*
 * Declares the Retrofit GET endpoint v1/get_launch, which returns launch ad data as an RxJava
 * Observable of LaunchBean when subscribed.
 */
package com.zenritec.sdk.module.ad.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.module.ad.bean.LaunchBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The base URL comes from AdHostAdapter, not AdClientHostAdapter, so the active environment
 * decides which host serves get_launch.
 */
@ZenriTecHost(value = AdHostAdapter::class)
interface IHGetAdApi {

    /**
     * 获取广告接口
     */
    @ZenriTecUnSignParams("width", "height", "app_version")
    @GET("v1/get_launch")
    fun getAds(
        @Query("uid") uid: String?, @Query("platform") platform: String,
        @Query("width") width: Int, @Query("height") height: Int,
        @Query("app_version") appVersion: String
    ): Observable<LaunchBean>
}
