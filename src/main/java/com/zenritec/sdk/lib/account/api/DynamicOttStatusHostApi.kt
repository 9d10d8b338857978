package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.account.model.TicketInfo
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 动态Host
 */
interface DynamicOttStatusHostApi {
    /**
     * 获取OTT登录状态
     * @param url   查询登录状态的完整url
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["safe", "seq"])
    @GET
    fun getOttLoginStatus(
        @Url url: String?,
        @Query("safe") safeAsssess: String?,
        @Query("seq") seq: String?
    ): Observable<ZenriTecHttpResponse<TicketInfo>>
}
