package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.account.model.ott.ShortUrl
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 生成短链
 */
@ZenriTecHost(ShortUrlHostAdapter::class)
interface IShortUrlApi {
    /**
     * 生成短链
     */
    @POST("sdk/insert_url")
    @FormUrlEncoded
    @ZenriTecUnSignParams(value = [], isGeneralParamsSign = true)
    fun getShortUrl(
            @Field("complete_url") fullUrl: String?,
            @Field("effective_duration") validTime: String?,
            @Field("type") type: Int
    ): Observable<ZenriTecHttpResponse<ShortUrl>>
}
