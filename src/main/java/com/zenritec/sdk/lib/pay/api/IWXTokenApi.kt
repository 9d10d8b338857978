/*
 * WeChat's OAuth token exchange (a login code for an access token and open id), on the "wx_net_client" client.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.thirdapi.model.wx.WxTokenBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface IWXTokenApi {
    @GET("sns/oauth2/access_token")
    fun getWxAccessToken(
        @Query("appid") appid: String?,
        @Query("secret") secret: String?,
        @Query("code") code: String?,
        @Query("grant_type") grantType: String?
    ): Observable<ZenriTecHttpResponse<WxTokenBean>>
}
