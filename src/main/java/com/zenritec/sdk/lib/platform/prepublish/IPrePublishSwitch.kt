/*
 * Retrofit endpoint that returns the hidden module names. Its base host comes from
 * PrePublishSwitchHostAdapter through the ZenriTecHost annotation.
 */
package com.zenritec.sdk.lib.platform.prepublish

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 *
 * 介绍：发布审核开关
 */
@ZenriTecHost(PrePublishSwitchHostAdapter::class)
interface IPrePublishSwitch {
    /**
     * Every map entry, including sign, is sent as a query parameter.
     */
    @GET("v1/get_hide_entry")
    fun getSwitchConfig(
        @QueryMap commonParams: Map<String, String>
    ): Observable<ZenriTecHttpResponse<List<String>>>
}
