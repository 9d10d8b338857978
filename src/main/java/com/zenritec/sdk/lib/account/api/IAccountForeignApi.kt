/*
 * Declares the Retrofit endpoints of the overseas account service. Each method returns an RxJava
 * Observable that wraps the server payload in ZenriTecHttpResponse, so nothing is sent until a
 * caller subscribes. The base URL comes from the adapter class named in ZenriTecHost.
 * ZenriTecUnSignParams hands the network layer a list of parameter keys, and every use in this
 * interface sets isGeneralParamsSign to false. Email flows run from requesting and checking a
 * code, through registration or login that yields a TicketInfo or PTicketInfo, to token calls that
 * yield AccessTokenInfo. GET methods send their arguments as query parameters, and POST methods
 * are form-encoded and send them as fields.
 */
package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.account.model.AccessTokenInfo
import com.zenritec.sdk.lib.account.model.PTicketInfo
import com.zenritec.sdk.lib.account.model.TicketInfo
import com.zenritec.sdk.lib.account.model.history.LoginOrderResultBean
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecNDSRetry
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 国外账户系统登录接口
 */
@ZenriTecHost(AccountForeignHostAdapter::class)
 interface IAccountForeignApi {

    /**
     * 注册
     */
    @GET("/emailregister")
    @ZenriTecUnSignParams(value = ["pversion", "agreepvc", "safe"], isGeneralParamsSign = false)
    fun registerByEmail(
        @Query("safe") key: String,
        @Query("safeemail") email: String,
        @Query("password") password: String,
        @Query("pversion") pversion: Int,
        @Query("ecode") ecode: String,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 注册
     */
    @GET("/emailtryregister")
    @ZenriTecUnSignParams(value = ["pversion", "agreepvc"], isGeneralParamsSign = false)
    fun registerByEmailNew(
        @Query("safeemail") email: String,
        @Query("password") password: String,
        @Query("pversion") pversion: Int,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<PTicketInfo>>

    /**
     * 注册
     */
    @GET("/v2/emailregister")
    @ZenriTecUnSignParams(value = ["pversion","agreepvc", "safe"], isGeneralParamsSign = false)
    fun newRegisterByEmail(
        @Query("safe") key: String,
        @Query("safeemail") email: String,
        @Query("password") password: String,
        @Query("pversion") pversion: Int,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 获取邮件验证码
     */
    @GET("/emailcoderequest")
    @ZenriTecUnSignParams(value = ["region"], isGeneralParamsSign = false)
    fun getEmailCode(
        @Query("safeemail") email: String, @Query("type") type: Int, @Query("region") language: String
    ): Observable<ZenriTecHttpResponse<String>>

    /**
     * 邮件登录新接口
     * @param key
     * @param email
     * @param password
     * @param region
     * @return
     */
    @GET("/v2/emaillogin")
    @ZenriTecUnSignParams(value = ["safe", "region", "agreepvc"], isGeneralParamsSign = false)
    fun loginByEmailNew(
        @Query("safe") key: String,
        @Query("safeemail") email: String,
        @Query("password") password: String,
        @Query("region") region: String,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 邮件登录老接口
     * @param key
     * @param email
     * @param emailCode
     * @param region
     * @return
     */
    @GET("/emaillogin")
    @ZenriTecUnSignParams(value = ["safe", "region", "agreepvc"], isGeneralParamsSign = false)
    fun loginByEmail(
        @Query("safe") key: String,
        @Query("safeemail") email: String,
        @Query("password") emailCode: String,
        @Query("region") region: String,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 分别获取AToken tToken
     * @param uid
     * @param utoken
     * @return
     */
    @GET("/getaccesstokenbyutoken")
    fun getAccessTokenByuToken(
        @Query("utoken") utoken: String,
        @Query("uid") uid: Long
    ): Observable<ZenriTecHttpResponse<AccessTokenInfo>>

    /**
     * 验证邮件验证码
     * @param email
     * @param ecode
     * @return
     */
    @GET("/verifyemailcode")
    fun verifyEmailCode(
        @Query("safeemail") email: String,
        @Query("ecode") ecode: String
    ): Observable<ZenriTecHttpResponse<String>>


    /**
     * 重置密码
     *
     * @return
     */
    @GET("/emailresetpass")
    @ZenriTecUnSignParams(value = ["pversion", "safe"], isGeneralParamsSign = false)
    fun resetPasswordByEmail(
        @Query("safe") safe: String,
        @Query("safeemail") email: String,
        @Query("newpass") newPass: String,
        @Query("pversion") pversion: Int,
        @Query("ecode") ecode: String
    ): Observable<ZenriTecHttpResponse<TicketInfo>>


    /**
     * 1、修改密码（登陆状态）
     */
    @GET("/modifypass")
    @ZenriTecUnSignParams(value = ["pversion", "safe"], isGeneralParamsSign = false)
    fun modifyPassword(
        @Query("safe") safe: String,
        @Query("uid") uid: Long,
        @Query("newpass") newpass: String,
        @Query("oldpass") oldpass: String,
        @Query("pversion") pversion: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 预绑定邮箱
     * @param safeemail
     * @param password
     * @param channelid
     * @param access_token
     * @param openid
     * @param region
     * @return
     */
    @POST("/legacythirdbindemail")
    @FormUrlEncoded
    @ZenriTecUnSignParams(value = ["region"], isGeneralParamsSign = false)
    fun legacyThirdBindEmail(
        @Field("safeemail") safeemail: String,
        @Field("password") password: String,
        @Field("channelid") channelid: Int,
        @Field("access_token") access_token: String,
        @Field("openid") openid: String,
        @Field("region") region: String
    ): Observable<ZenriTecHttpResponse<PTicketInfo>>

    /**
     * 退出登录
     * @param token
     * @return
     */
    @POST("/logout")
    @FormUrlEncoded
    fun logout(@Field("uid") uid: Long, @Field("utoken") token: String): Observable<ZenriTecHttpResponse<String>>


    /**
     * 第三方登录
     */
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(
        value = ["safe", "unionid", "loginonly", "token_code", "agreepvc"],
        isGeneralParamsSign = false
    )
    /**
     * ZenriTecNDSRetry(retry = false) turns off this call's retry flag in the network layer.
     * Retrofit does not care about annotation order, so placing POST after the signing list
     * changes nothing. channelid is a String here but an Int in legacyThirdBindEmail; both end up
     * as plain form text. loginonly and agreepvc are sent as integers, for example 1 becomes "1".
     */
    @POST("/v2/thirdlogin")
    @FormUrlEncoded
    fun thirdForeignLogin(
        @Field("safe") safe: String,
        @Field("channelid") channelId: String,
        @Field("openid") openid: String,
        @Field("access_token") accessToken: String,
        @Field("unionid") unionId: String,
        @Field("loginonly") loginOnly: Int,
        @Field("token_code") tokenCode: String,
        @Field("agreepvc") agreePvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>


    /**
     * 重试注册
     * @return
     */
    @GET("/emailretryregister")
    fun emailRetryRegister(@Query("pticket") pticket: String): Observable<ZenriTecHttpResponse<String>>


    /**
     * 获取登录链接
     * @return
     */
    @GET("/getloginorder")
    fun getLoginOrder(
        @Query("appid") appId: String, @Query("deviceid") deviceId: String, @Query("timestamp") timeStamp: String
    ): Observable<ZenriTecHttpResponse<LoginOrderResultBean?>>


    /**
     * 发起刷新AT的请求
     * @param rToken
     * @return
     */
    @GET("/getaccesstoken")
    fun refreshToken(@Query("refresh_token") rToken: String, @Query("uid") uid: String): Observable<ZenriTecHttpResponse<AccessTokenInfo>>

    /**
     * 获取二阶段凭证
     */
    @FormUrlEncoded
    @POST("/emailreglogin")
    fun emailRegLogin(@Field("safeemail") email: String, @Field("ecode") emailCode: String): Observable<ZenriTecHttpResponse<TicketInfo>>


    /**
     * 获取邮箱状态
     * @param pticket
     * @return
     */
    @GET("/getemailstatus")
    public fun getEmailStatus(@Query("pticket")pticket: String): @JvmSuppressWildcards Observable<ZenriTecHttpResponse<TicketInfo>>

}
