package com.zenritec.sdk.lib.statistics.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Description:国外支付埋点-接口
 */
@ZenriTecHost(IHForeignPayLogAdapter::class)
interface IHForeignPayStatusLog {
    /**
     * 上传订单日志
     *
     * @param payjson 订单json
     */
    @GET("report_log")
    @ZenriTecRequestOption(intercept = false)
    fun payStatusLog(@Query("payments") payjson: String?): Observable<ZenriTecHttpResponse<Void?>?>
}
