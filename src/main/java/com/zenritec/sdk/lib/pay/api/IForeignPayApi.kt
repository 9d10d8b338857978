/*
 * Declares the foreign pay-prepare endpoints, resolved against ForeignPayApiAdapter's host, and
 * both return the raw response body as a String. signPayPrepare calls pay_prepare_safe and sends
 * safe_info plus the Amazon price and region fields. unSignPayPrepare calls pay_prepare and sends
 * an extra field in their place. Retrofit drops null arguments from the query string.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(ForeignPayApiAdapter::class)
interface IForeignPayApi {

    /**
     * 发起支付预下单
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_name", "product_desc",
        "amazon_price", "amazon_region"])
    /**
     * Only the product texts and the two Amazon fields are listed in ZenriTecUnSignParams here; uid,
     * order_id and safe_info are not.
     */
    @GET("pay_prepare_safe")
    fun signPayPrepare(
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
        @Query("amazon_price") amazonPrice: String?, /*  Amazon 渠道的本地美元下单金额，单位为分(￥) */
        @Query("amazon_region") amazonRegion: String?, /*  Amazon 渠道的货币类型:USD */
    ): Observable<String>


    /**
     * This list adds uid, order_id and extra beside the product texts, so the same field falls
     * under a different list depending on the endpoint.
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_name", "product_desc",
        "uid", "order_id", "extra"])
    /**
     * Shares its path with IDomesticPayApi.payPrepare but resolves under the foreign host.
     */
    @GET("pay_prepare")
    fun unSignPayPrepare(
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
        // 附加参数
        @Query("extra") extra: String?, /*  非空，不支持字符：“\” , “|” */
    ): Observable<String>

}
