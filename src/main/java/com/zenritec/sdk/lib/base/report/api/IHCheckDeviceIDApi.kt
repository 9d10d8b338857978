/*
 * Declares a Retrofit GET endpoint that sends app, Android and device IDs plus a timestamp as
 * query parameters and returns an RxJava Observable of a wrapped Boolean.
 */
package com.zenritec.sdk.lib.base.report.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(IHCheckDeviceIDHostAdapter::class)
interface IHCheckDeviceIDApi {
    @GET("/sign/device/deviceid/check")
    fun checkDeviceID(
        @Query("appid") appId: String,
        @Query("androidid") androidid: String,
        @Query("deviceid") deviceId: String,
        @Query("timestamp") timestamp: String
    ): Observable<ZenriTecHttpResponse<Boolean>>
}
