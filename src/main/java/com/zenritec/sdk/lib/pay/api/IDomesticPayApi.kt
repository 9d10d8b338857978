/*
 * Declares the domestic pay-prepare endpoints as Retrofit GET calls whose base URL comes from
 * DomesticPayApiAdapter. Both methods send the same price, region and product fields and emit the
 * raw response body as a String, so parsing is left to the caller. payPrepareSafe adds safe_info
 * and need_url on top of payPrepare's fields. Retrofit leaves out any query parameter whose
 * argument is null, so callers can pass null for fields they don't send.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The host comes from the adapter class, so a change of environment changes the base URL without
 * touching these paths.
 */
@ZenriTecHost(DomesticPayApiAdapter::class)
interface IDomesticPayApi {

    /**
     * 发起支付预处理
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_name", "product_desc",
        "uid", "order_id", "deviceModel", "deviceVersion", "userId", "carrierId", "extra"])
    /**
     * Resolves to the adapter's v1/ base plus pay_prepare. The ZenriTecUnSignParams list here covers
     * the descriptive and device fields and also uid and order_id.
     */
    @GET("pay_prepare")
    fun payPrepare(
        @Query("pay_channel") payChannel: String?, /* 支付渠道end */
        @Query("product_id") productId: String?, /* 产品code */
        @Query("local_price") localPrice: String?, /* 本地货币价格 */
        @Query("region") region: String?, /* 国家/地区(枚举) */
        @Query("currency") currency: String?, /* 货币类型:CNY(gp),RMB,IDR */
        @Query("quantity") quantity: String?, /* 购买数量 */


        // 游戏安心付参数
        @Query("product_name") productName: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("product_desc") productDesc: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("uid") uid: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("order_id") orderId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("userId") userId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("carrierId") carrierId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("deviceModel") deviceModel: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("deviceVersion") deviceVersion: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("extra") extra: String?, /*  非空，不支持字符：“\” , “|” */
    ): Observable<String>


    /**
     * 发起支付预下单(全参数版本)
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_name", "product_desc",
        "deviceModel", "deviceVersion", "userId", "carrierId", "extra", "need_url"])
    /**
     * Unlike payPrepare, this list leaves out uid and order_id and adds need_url. A null needUrl
     * drops that parameter from the query.
     */
    @GET("pay_prepare_safe")
    fun payPrepareSafe(
        @Query("pay_channel") payChannel: String?, /* 支付渠道end */
        @Query("product_id") productId: String?, /* 产品code */
        @Query("local_price") localPrice: String?, /* 本地货币价格 */
        @Query("region") region: String?, /* 国家/地区(枚举) */
        @Query("currency") currency: String?, /* 货币类型:CNY(gp),RMB,IDR */
        @Query("quantity") quantity: String?, /* 购买数量 */


        // 游戏安心付参数
        @Query("product_name") productName: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("product_desc") productDesc: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("uid") uid: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("order_id") orderId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("safe_info") safeInfo: String?, /* E|FROM_PAY_SDK[|Key],不支持字符：“\” , “|” */
        // 附加参数
        @Query("userId") userId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("carrierId") carrierId: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("deviceModel") deviceModel: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("deviceVersion") deviceVersion: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("extra") extra: String?, /*  非空，不支持字符：“\” , “|” */
        @Query("need_url") needUrl: Int?,
    ): Observable<String>

}
