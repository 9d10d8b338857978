/*
 * Declares the H5 commerce endpoints against H5PayApiAdapter's host. Unlike the pay APIs, these
 * parse responses into ZenriTecHttpResponse wrappers, where the data is nullable.
 */
package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo
import com.zenritec.sdk.lib.pay.model.ecom.EcomCreateOrder

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(H5PayApiAdapter::class)
interface IH5PayApi {
    /**
     * The v1/ prefix is in the path because the H5 host ends at its root.
     */
    @GET("v1/app_create_order")
    fun appCreateOrder(
        @Query("product_id") productId: String?,
        @Query("uid") uid: String?,
        @Query("access_token") accessToken: String?,
        @Query("event") event: String?,
        @Query("sign_type") signType: String?,
        @Query("addressid") addressid: String?
    ): Observable<ZenriTecHttpResponse<EcomCreateOrder?>>

    @GET("v2/get_pay_channel")
    fun getPayChannel(): Observable<ZenriTecHttpResponse<List<EcommercePayRepo.PayChannelResult?>?>>
}
