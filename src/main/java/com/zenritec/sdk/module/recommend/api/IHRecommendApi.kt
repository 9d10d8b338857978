/*
 * Declares a Retrofit GET endpoint that fetches recommended apps for a platform and user id as an
 * RxJava Observable, with RecommendHostAdapter named as its host adapter.
 */
package com.zenritec.sdk.module.recommend.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.recommend.bean.RecommandBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(RecommendHostAdapter::class)
interface IHRecommendApi {
    @GET("/v8/get_recommend_app")
    fun getRecommendApp(
        @Query("platform") platform: String,
        @Query("uid") uid: String?,
    ): Observable<ZenriTecHttpResponse<RecommandBean.Result>>
}
