/*
 * Declares the shared pay endpoints: status queries, status reports, guest order binding, upload
 * consent, QR pay URLs and commerce pre-orders. The base URL comes from PayApiAdapter, so the same
 * interface reaches the domestic or the foreign pay host depending on the SDK type. Most calls
 * emit ZenriTecHttpResponse wrappers through an Observable. payPrepareEcomSafe instead returns a
 * Retrofit Call of the raw String, which the caller must execute or enqueue itself.
 * reportPayStatus's Observable is declared nullable. Only queryPayStatus sets ZenriTecRequestOption,
 * with intercept = false.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.pay.model.QrPreparePayUrl
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * PayApiAdapter reads the SDK type inside its host methods, so the host depends on the SDK type at
 * the moment the adapter is asked. payPrepareEcomSafe takes ecomAppid, quantity and localPrice as
 * non-null Ints, so they are always sent, while a null String argument is dropped from the query.
 * queryPayStatus is the only method here that sets isGeneralParamsSign = false. agreeUploadOrder,
 * getQRPreparePayUrl and payPrepareEcomSafe name fields in ZenriTecUnSignParams without setting it.
 */
@ZenriTecHost(PayApiAdapter::class)
interface IPayApi {

    /**
     * 查询支付状态
     *
     */
    @ZenriTecRequestOption(intercept = false)
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["ecom_appid"])
    @GET("query_pay_status")
    fun queryPayStatus(
        @Query("uid") uid: String?, /* 查询支付通道查询uid不用通用uid */
        @Query("order_id") orderId: String?,
        @Query("ecom_appid") ecomAppid: String?,
    ): Observable<ZenriTecHttpResponse<QueryOrderStatus>>


    /**
     * (H5)上报服务端支付状态
     */
    @GET("report_pay_status")
    fun reportPayStatus(
        @Query("uid") uid: String?,
        @Query("order_id") orderId: String?,
        @Query("pay_channel") payChannel: String?,
        @Query("status") status: String?,
    ): Observable<ZenriTecHttpResponse<String>?>?


    /**
     * 绑定uid
     */
    @GET("bind_guest_order")
    fun bindGuestOrder(
        @Query("uid") uid: String?,
        @Query("utoken") utoken: String?
    ): Observable<ZenriTecHttpResponse<String>>


    /**
     * 确认订单是否上传
     */
    @ZenriTecUnSignParams(value = ["device_sn", "tal_id"])
    @GET("agree_upload_order")
    fun agreeUploadOrder(
        @Query("order_id") orderId: String?,
        @Query("uid") uid: String?,
        @Query("device_sn") deviceSn: String?,
        @Query("tal_id") talId: String?
    ): Observable<ZenriTecHttpResponse<String>>


    /**
     * 推流拉取h5 payUrl
     *
     * @param uid 用户id
     * @param orderId 游戏订单号
     * @param productId 产品ID
     * @param quantity 购买产品数量
     * @param region  国家地区（印尼 ID）
     * @param currency 货币
     * @param localPrice 本地价格
     * @param safeInfo safeInfo信息
     */
    @ZenriTecUnSignParams(value = ["product_name", "product_desc", "ecom_appid"])
    @GET("get_qrpay_url_safe")
    fun getQRPreparePayUrl(
        @Query("uid") uid: String?,
        @Query("order_id") orderId: String?,
        @Query("product_id") productId: String?,
        @Query("quantity") quantity: String?,
        @Query("region") region: String?,
        @Query("currency") currency: String?,
        @Query("local_price") localPrice: String?,
        @Query("safe_info") safeInfo: String?,
        @Query("product_name") productName: String?,
        @Query("product_desc") productDesc: String?,
        @Query("ecom_appid") ecomAppid: String?,
    ): Observable<ZenriTecHttpResponse<QrPreparePayUrl>>


    /**
     * 发起电商的支付预下单
     */
    @ZenriTecUnSignParams(value = ["product_name", "product_desc", "need_url"])
    @GET("pay_prepare_ecom")
    fun payPrepareEcomSafe(
        @Query("access_token") accessToken: String?,
        @Query("uid") uid: String?,
        @Query("ecom_appid") ecomAppid: Int,
        @Query("pay_channel") payChannel: String?,
        @Query("order_id") orderId: String?,
        @Query("product_id") productId: String?,
        @Query("quantity") quantity: Int,
        @Query("region") region: String?,
        @Query("currency") currency: String?,
        @Query("local_price") localPrice: Int,
        @Query("product_name") productName: String?,
        @Query("product_desc") productDesc: String?,
        @Query("safe_info") safeInfo: String?,
        @Query("need_url") needUrl: Int?,
    ): Call<String>

}
