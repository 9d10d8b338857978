/*
 * Reads and updates the push notification agreement through two endpoints, get_agreement and
 * set_agreement, each with a logged-in and a logged-out variant. The logged-in forms add a uid
 * form field that the logged-out forms omit. The agree value goes out as an integer form field,
 * and every call returns a cold Observable.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.privacy.model.PushInfoModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * All four methods tag the platform field with ZenriTecUnSignParams in the same way. A new method on
 * these endpoints should carry the same annotation so its platform field is handled like the
 * others.
 */
@ZenriTecHost(PrivacyPushHostAdapter::class)
interface IPushPrivacyApi {

    /**
     * 获取用户推送信息-已登陆
     */
    @POST("/v1/get_agreement")
    @FormUrlEncoded
    @ZenriTecUnSignParams("platform")
    fun getLoginPushInfo(@Field("platform") platform: String,
                         @Field("uid") uid: String?)
            : Observable<ZenriTecHttpResponse<PushInfoModel>>

    /**
     * 获取用户推送信息-未登陆
     */
    @POST("/v1/get_agreement")
    @FormUrlEncoded
    @ZenriTecUnSignParams("platform")
    fun getUnLoginPushInfo(@Field("platform") platform: String)
            : Observable<ZenriTecHttpResponse<PushInfoModel>>


    /**
     * 更新用户推送信息
     */
    @FormUrlEncoded
    @POST("/v1/set_agreement")
    @ZenriTecUnSignParams("platform")
    fun setLoginPushInfo(@Field("agree") agree: Int,
                         @Field("platform") platform: String,
                         @Field("uid") uid: String?): Observable<ZenriTecHttpResponse<Void>>

    /**
     * 更新用户推送信息
     */
    @FormUrlEncoded
    @POST("/v1/set_agreement")
    @ZenriTecUnSignParams("platform")
    fun setUnLoginPushInfo(@Field("agree") agree: Int,
                           @Field("platform") platform: String): Observable<ZenriTecHttpResponse<Void>>
}
