package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.account.model.OttQrUrlResult
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * 动态Host
 */
interface DynamicHostApi {
    /**
     * 获取登录二维码的URL
     * @return
     */
    @GET
    fun getOttLoginUrl(@Url url: String?): Observable<ZenriTecHttpResponse<OttQrUrlResult?>>
}
