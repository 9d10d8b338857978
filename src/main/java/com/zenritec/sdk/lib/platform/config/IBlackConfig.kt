/*
 * Declares the Retrofit GET for the gray-mode flag; the caller passes every query value in one
 * map, including the sign.
 */
package com.zenritec.sdk.lib.platform.config

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

@ZenriTecHost(IHBLACKConfigAdapter::class)
interface IBlackConfig {
    @GET("sdk_api/v1/get_is_black_background")
    fun getBlackConfig(@QueryMap map: Map<String, String>): Observable<ZenriTecHttpResponse<IHBlack>>
}
