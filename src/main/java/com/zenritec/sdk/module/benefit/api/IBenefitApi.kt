package com.zenritec.sdk.module.benefit.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.benefit.model.ActivityModel
import com.zenritec.sdk.module.benefit.model.BenefitUserModel
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 权益领取接口
 */
@ZenriTecHost(BenefitHostAdapter::class)
interface IBenefitApi {

    /**
     * 领取活动对应的权益
     */
    @GET("redeem_user_activity")
    @ZenriTecUnSignParams("appversion", "sdkversion", "safemodel")
    fun getRedeemUserActivity(
        @Query("activity_id") activityId: String?, @Query("access_token") accessToken: String?, @Query("uid") uid: String?,
        @Query("uniondid") uniondid: String?, @Query("appversion") appversion: String?, @Query("sdkversion") sdkversion: String?,
        @Query("safemodel") safemodel: String?,
    ): Observable<ZenriTecHttpResponse<ReceiveActivityBenefit>>

    /**
     * 获取用户公共唯一标识对应的活动信息
     */
    @GET("get_user_activity")
    @ZenriTecUnSignParams("appversion", "sdkversion", "safemodel")
    fun getUserActivity(
        @Query("uniondid") uniondid: String?,
        @Query("appversion") appversion: String?,
        @Query("sdkversion") sdkversion: String?,
        @Query("safemodel") safemodel: String?,
        @Query("uid") uid: String?
    ): Observable<ZenriTecHttpResponse<ActivityModel>>

    /**
     * 获取用户唯一标识对应的权益信息
     */
    @GET("get_uniondid_benefit")
    @ZenriTecUnSignParams("appversion", "sdkversion", "app_channel", "platform", "debug")
    fun getUnionIdBenefit(
        @Query("uniondid") uniondid: String?,
        @Query("appversion") appversion: String?,
        @Query("sdkversion") sdkversion: String?,
        @Query("app_channel") appChannel: String?,
        @Query("platform") platform: String?,
        @Query("debug") debug: String?
    ): Observable<ZenriTecHttpResponse<BenefitUserModel>>

    /**
     * 获取用户公共标识对应的权益信息
     */
    @GET("get_user_benefit")
    @ZenriTecUnSignParams("appversion", "debug")
    fun getUserBenefit(
        @Query("uniondid") uniondid: String?,
        @Query("appversion") appversion: String?,
        @Query("uid") uid: String?,
        @Query("debug") debug: String?
    ): Observable<ZenriTecHttpResponse<BenefitUserModel>>

    /**
     * 兑换用户权益信息
     */
    @GET("redeem_user_benefit")
    @ZenriTecUnSignParams("appversion", "sdkversion", "platform", "app_channel", "debug")
    fun redeemUserBenefit(
        @Query("access_token") accessToken: String?, @Query("appversion") appversion: String?,
        @Query("sdkversion") sdkversion: String?, @Query("app_channel") appChannel: String?,
        @Query("platform") platform: String?, @Query("uid") uid: String?, @Query("debug") debug: String?
    ): Observable<ZenriTecHttpResponse<BenefitUserModel>>
}
