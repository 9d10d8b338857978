/*
 * Declares one Retrofit GET that trades a caller's access token and uid for a TicketInfo,
 * delivered as an RxJava Observable of ZenriTecHttpResponse whose body may be null.
 */
package com.zenritec.sdk.module.benefit.api

import com.zenritec.sdk.lib.account.api.AccountHostAdapter
import com.zenritec.sdk.lib.account.model.TicketInfo
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Names AccountHostAdapter as its host, not BenefitHostAdapter, and the leading slash in
 * "/getticket" makes Retrofit resolve it from the host root.
 */
@ZenriTecHost(AccountHostAdapter::class)
interface IAuthLoginApi {

    /**
     * 根据业务方的访问凭证，获取临时的验证码
     */
    @ZenriTecUnSignParams("debug", "appversion")
    @GET("/getticket")
    fun getTicketByAccessToken(
        @Query("access_token") accessToken: String?,
        @Query("uid") uid: String?, @Query("appversion") appversion: String?, @Query("debug") debug: String?
    ): Observable<ZenriTecHttpResponse<TicketInfo?>?>
}
