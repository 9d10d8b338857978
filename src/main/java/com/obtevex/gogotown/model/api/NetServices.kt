/*
 * The game server's API (LoginRepositoryImpl): each call posts the repository's signed parameters.
 */
package com.obtevex.gogotown.model.api

import com.obtevex.gogotown.bean.UserInfo
import com.obtevex.gogotown.bean.UserInfoX
import com.obtevex.gogotown.model.bean.OrderBean
import com.obtevex.gogotown.model.bean.ProductListBean
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every endpoint is a suspend function, so it must be called from a coroutine. Each sends the
 * whole parameter map as form fields of a POST. Each answer arrives wrapped in
 * ZenriTecHttpResponse for ZenriTecBaseRepository.executeResponse to turn into a result.
 */
interface NetServices {
    @FormUrlEncoded
    @POST("v1/user/login")
    suspend fun login(@FieldMap params: Map<String, String>): ZenriTecHttpResponse<UserInfo>

    /**
     * The data of a logout answer is a bare Boolean rather than a bean.
     */
    @FormUrlEncoded
    @POST("v1/user/logout")
    suspend fun logOut(@FieldMap params: Map<String, String>): ZenriTecHttpResponse<Boolean>

    @FormUrlEncoded
    @POST("v1/user/info")
    suspend fun getUserInfo(@FieldMap params: Map<String, String>): ZenriTecHttpResponse<UserInfoX>

    @FormUrlEncoded
    @POST("v1/product/list")
    suspend fun getProductList(@FieldMap params: Map<String, String>): ZenriTecHttpResponse<ProductListBean>

    @FormUrlEncoded
    @POST("v1/order/create")
    suspend fun createOrder(@FieldMap params: Map<String, String>): ZenriTecHttpResponse<OrderBean>
}
