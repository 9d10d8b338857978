/*
 * Declares a GET endpoint on the host from IHPayLogAdapter that sends a payment JSON string as the
 * payments query parameter. It returns the wrapped response as an RxJava Observable, with
 * intercept turned off.
 */
package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(IHPayLogAdapter::class)
interface IHPayStatusLog {

    /**
     * 上传订单日志
     *
     * @param payjson 订单json
     */
    @GET("report_log")
    @ZenriTecRequestOption(intercept = false)
    fun payStatusLog(@Query("payments") payjson: String?): Observable<ZenriTecHttpResponse<Void?>?>
}
