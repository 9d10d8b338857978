/*
 * Declares the Retrofit GET call that asks the server for the latest in-app activity and returns
 * an RxJava Observable of the wrapped InAppEventBean, built from app, device, version and user
 * details.
 */
package com.zenritec.sdk.lib.platform.inappevent.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(InAppEventHostAdapter::class)
interface IInAppEventApi {
    @ZenriTecUnSignParams(isGeneralParamsSign = true, isRemoveGeneralParams = false, value = [])
    @GET("activity_api/sdk/v1/get_latest_activity")
    fun checkInAppEvent(
        @Query("appid") appid: String, @Query("deviceid") deviceid: String, @Query("platform") platform: String, @Query("app_channel") app_channel: String,
        @Query("location") location: String?, @Query("app_version") app_version: String, @Query("timestamp") timestamp: Long,
        @Query("pre_activity_id") pre_activity_id: Long?,
        @Query("uid") uid: String?, @Query("utoken") utoken: String?
    ): Observable<ZenriTecHttpResponse<InAppEventBean>>
}
