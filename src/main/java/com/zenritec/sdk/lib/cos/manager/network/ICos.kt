/*
 * Declares a Retrofit service that fetches COS credentials from the gateway endpoint. It returns
 * an RxJava Observable whose body holds a nullable list of CosCredentialBean, and IHCosHostAdapter
 * picks the base host.
 */
package com.zenritec.sdk.lib.cos.manager.network

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRetryCount
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(IHCosHostAdapter::class)
interface ICos {
    /**
     * Besides the shared identity query parameters, this call also sends service_type and review
     * as an Int. When review is null, Retrofit leaves that query parameter out of the request.
     */
    @GET("cos/gateway/open/v5/get_credential")
    @ZenriTecUnSignParams(isGeneralParamsSign = true)
    @ZenriTecRetryCount(count = 3)
    fun getCosCredential(
        @Query("appid") appid: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceid") deviceid: String,
        @Query("uid") uid: String,
        @Query("show_uid") show_uid: String,
        @Query("utoken") utoken: String?,
        @Query("access_token") access_token: String?,
        @Query("service_type") service_type: String,
        @Query("review") review: Int?
    ): Observable<ZenriTecHttpResponse<List<CosCredentialBean>>>
}
