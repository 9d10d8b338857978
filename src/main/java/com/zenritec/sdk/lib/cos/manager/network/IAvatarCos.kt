/*
 * Declares a Retrofit service that fetches one COS credential from the avatar endpoint as an
 * RxJava Observable. IHAvatarCosHostAdapter supplies the base host.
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

@ZenriTecHost(IHAvatarCosHostAdapter::class)
interface IAvatarCos {
    /**
     * The response wraps a single nullable CosCredentialBean, unlike ICos, which returns a list.
     * The annotations request general-parameter signing and a retry count of 3.
     */
    @GET("avatar/open/v2/get_credential")
    @ZenriTecUnSignParams(isGeneralParamsSign = true)
    @ZenriTecRetryCount(count = 3)
    fun getCosCredential(
        @Query("appid") appid: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceid") deviceid: String,
        @Query("uid") uid: String,
        @Query("show_uid") show_uid: String,
        @Query("utoken") utoken: String?,
        @Query("access_token") access_token: String?
    ): Observable<ZenriTecHttpResponse<CosCredentialBean>>
}
