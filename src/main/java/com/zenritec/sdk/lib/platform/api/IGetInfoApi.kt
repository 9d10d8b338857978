/*
 * Declares a Retrofit GET that fetches app info for a set of app ids, a platform and a channel,
 * sends it to the host GetInfoHostAdapter picks, and returns an RxJava Observable that wraps
 * AppInfoList.
 */
package com.zenritec.sdk.lib.platform.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.platform.model.AppInfoList
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(GetInfoHostAdapter::class)
interface IGetInfoApi {
    @GET("v1/get_app_info")
    @ZenriTecUnSignParams("appids", "app_channel")
    fun getAppInfo(
        @Query("appids") appids: String,
        @Query("platform") platform: String,
        @Query("app_channel") appChannel: String,
    ):Observable<ZenriTecHttpResponse<AppInfoList>>
}
