/*
 * Declares suspend operations for signing in, signing out, reading the current user's profile,
 * listing products and creating an order for a product id, each returning its payload wrapped in
 * an ZenriTecResult.
 */
package com.obtevex.gogotown.model.repository

import com.obtevex.gogotown.bean.UserInfo
import com.obtevex.gogotown.bean.UserInfoX
import com.obtevex.gogotown.model.bean.OrderBean
import com.obtevex.gogotown.model.bean.ProductListBean
import com.obtevex.gogotown.network.bean.ZenriTecResult
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

interface LoginRepository {
    suspend fun login(result: ResultMessage): ZenriTecResult<UserInfo>
    suspend fun logOut(): ZenriTecResult<Boolean>
    suspend fun getUserInfo():ZenriTecResult<UserInfoX>
    suspend fun getProductList(): ZenriTecResult<ProductListBean>
    suspend fun createOrder(product_id: String): ZenriTecResult<OrderBean>
}
