/*
 * Retrofit definition of the server-time request, which returns an Observable of the wrapped
 * ServerTime response; IHHostAdapter, named in the ZenriTecHost annotation, picks the base host.
 */
package com.zenritec.sdk.lib.config.api

import com.zenritec.sdk.lib.account.model.ServerTime
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET

@ZenriTecHost(IHHostAdapter::class)
interface IHConfigApi {
    /**
     * 获取当前服务器时间
     * */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["appid", "deviceid", "timestamp"])
    @GET("/currenttime")
    fun getCurrentServerTime(): Observable<ZenriTecHttpResponse<ServerTime>>
}
