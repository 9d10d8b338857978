/*
 * Retrofit service that reads and writes one user's agreement status on the server named by
 * PrivacyHWHostAdapter, each call returning a cold Observable.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.privacy.model.HWUserAgreeStatus

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@ZenriTecHost(PrivacyHWHostAdapter::class)
interface IHWPrivacyApi {

    /**
     * A GET with uid in the query; Retrofit leaves a null uid out of the URL.
     */
    @GET("/v1/get_user_agree")
    fun getHWUserAgreeStatus(@Query("uid") userId: String?): Observable<ZenriTecHttpResponse<HWUserAgreeStatus>>

    /**
     * A form POST where status is sent as an integer and a null uid is dropped from the body.
     */
    @POST("/v1/set_user_agree")
    @FormUrlEncoded
    fun setHWUserAgreeStatus(@Field("uid") uid: String?,
                             @Field("status") status: Int):Observable<ZenriTecHttpResponse<Void?>>

}
