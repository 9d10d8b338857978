/*
 * Declares a Retrofit GET with no parameters that returns the registration region as an RxJava
 * Observable, sent to whichever host RegionHostAdapter picks for the current environment.
 */
package com.zenritec.sdk.lib.platform.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.platform.model.CheckRegion
import io.reactivex.Observable
import retrofit2.http.GET

@ZenriTecHost(RegionHostAdapter::class)
interface IRegionApi {
    /**
     * 获取注册的region
     */
    @GET("v3/get_region")
    @ZenriTecUnSignParams("appid", "deviceid", "timestamp")
    fun getRegion(): Observable<ZenriTecHttpResponse<CheckRegion>>

}
