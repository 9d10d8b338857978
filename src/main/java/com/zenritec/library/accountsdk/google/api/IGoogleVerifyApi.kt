/*
 * A Retrofit service that verifies Google in-app purchase tokens, either one at a time by query or
 * in bulk by form post, using hosts from GoogleVerifyHostAdapter.
 */
package com.zenritec.library.accountsdk.google.api

import com.zenritec.library.accountsdk.google.bean.GoogleVerifyResult
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@ZenriTecHost(GoogleVerifyHostAdapter::class)
interface IGoogleVerifyApi{

    /**
     * @param productId 商品id
     * @param token Google返回的Token值
     * @param payload compact_payload
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_id","purchase_token","compact_payload","uid"])
    @GET("v1/verify_iab_token")
    fun verifyIabToken(@Query("product_id") productId:String,@Query("purchase_token") token:String,
                       @Query("compact_payload") payload:String,
                       @Query("uid") uid:String):Observable<ZenriTecHttpResponse<GoogleVerifyResult>>

    /**
     * FormUrlEncoded is required for FieldMap, and each map entry becomes one form field. The
     * reply arrives as a raw String, not an ZenriTecHttpResponse.
     */
    @FormUrlEncoded
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["product_id","purchase_token","uid"])
    @POST("v1/verify_iab_token_batch")
    fun verifyIabTokenBatch(@FieldMap map:Map<String,String>):Observable<String>
}
