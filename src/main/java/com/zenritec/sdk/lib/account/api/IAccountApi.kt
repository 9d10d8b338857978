package com.zenritec.sdk.lib.account.api

import com.zenritec.sdk.lib.account.model.AccessTokenInfo
import com.zenritec.sdk.lib.account.model.OttLoginResult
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
 * 账户模块数据层Api
 */
@ZenriTecHost(value = AccountHostAdapter::class)
interface IAccountApi {
    /**
     * 使用百度账号登录
     *
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["loginonly", "agreepvc", "safe"])
    @GET("/duerlogin")
    fun duerLogin(
        @Query("safe") safeAsssess: String?,
        @Query("access_token") access_token: String?,
        @Query("loginonly") loginonly: Int,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 使用utoken获取access_token
     * @param utoken
     * @return
     */
    @GET("/getaccesstokenbyutoken")
    fun getAccessTokenByuToken(
        @Query("utoken") utoken: String?,
        @Query("uid") uid: Long
    ): Observable<ZenriTecHttpResponse<AccessTokenInfo>>

    /**
     * 获取登录的Order
     */
    @GET("/getloginorder")
    fun getLoginOrder(
        @Query("appid") appId: String?,
        @Query("deviceid") deviceId: String?,
        @Query("timestamp") timestamp: String?
    ): Observable<ZenriTecHttpResponse<LoginOrderResultBean?>>

    /**
     * 手机号和密码直接登录
     *
     * @param phone
     * @param password
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["agreepvc", "safe"])
    @GET("/passlogin")
    fun loginByMobileAndPassWd(
        @Query("safe") safeAsssess: String?,
        @Query("safemobile") phone: String?,
        @Query("password") password: String?,
        @Query("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 使用短信登录
     * 短信登录成功后，获取服务器下发utoken
     *
     * @param phone 手机号
     * @param sms   短信验证码
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["safe"])
    @FormUrlEncoded
    @POST("/smslogin")
    fun loginBySms(
        @Field("safe") safeAsssess: String?,
        @Field("safemobile") phone: String?,
        @Field("sms") sms: String?
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 注销登录
     *
     * @param uid
     * @param utoken
     * @return
     */
    @FormUrlEncoded
    @POST("/logout")
    fun logout(
        @Field("uid") uid: Long,
        @Field("utoken") utoken: String?
    ): Observable<ZenriTecHttpResponse<String>>

    /**
     * 修改密码
     *
     * @param oldPasswd
     * @param newPasswd
     * @param pversion  //客户端版本号（1.0、1.1、1.2....）同告知后台，后台用于情况用户缓存的登录态
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["pversion", "safe"])
    @GET("/modifypass")
    fun modifyPassword(
        @Query("safe") safeAsssess: String?,
        @Query("uid") uid: Long,
        @Query("newpass") newPasswd: String?,
        @Query("oldpass") oldPasswd: String?,
        @Query("pversion") pversion: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * OTT登录模块
     *
     * @return
     */
    @GET("/otturllogin")
    fun ottUrlLogin(): Observable<ZenriTecHttpResponse<OttLoginResult>>

    /**
     * 刷新access_token
     *
     * @param refresh_token
     * @param uid           用户id
     * @return
     */
    @GET("/getaccesstoken")
    fun refreshToken(
        @Query("refresh_token") refresh_token: String?,
        @Query("uid") uid: String?
    ): Observable<ZenriTecHttpResponse<AccessTokenInfo>>

    /**
     * 登录并注册
     *
     * @param phone
     * @param passwd
     * @param sms
     * @param agreePvc 是否同意工信备案（1:同意,0：不同意）
     * @param pversion 客户端版本号（1.0、1.1、1.2....）同告知后台，后台用于情况用户缓存的登录态
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["agreepvc", "pversion", "safe"])
    @FormUrlEncoded
    @POST("/register")
    fun register(
        @Field("safe") safeAsssess: String?,
        @Field("safemobile") phone: String?,
        @Field("password") passwd: String?,
        @Field("sms") sms: String?,
        @Field("agreepvc") agreePvc: Int,
        @Field("pversion") pversion: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 注册登录二合一
     *
     * @param phone
     * @param sms
     * @param agreePvc 是否同意工信备案（1:同意,0：不同意）
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["agreepvc", "safe"])
    @FormUrlEncoded
    @POST("/reglogin")
    fun registerAndLogin(
        @Field("safe") safeAsssess: String?,
        @Field("safemobile") phone: String?,
        @Field("sms") sms: String?,
        @Field("agreepvc") agreePvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 手机收到重置密码短信后，用以校验密码和短信验证码的接口
     * 用于忘记密码重新设置密码的流程，必须走短信验证
     *
     * @param phone
     * @param newPasswd
     * @param sms
     * @param pversion  客户端版本号（1.0、1.1、1.2....）同告知后台，后台用于情况用户缓存的登录态
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["pversion", "safe"])
    @GET("/resetpass")
    fun resetPassword(
        @Query("safe") safeAsssess: String?,
        @Query("safemobile") phone: String?,
        @Query("newpass") newPasswd: String?,
        @Query("sms") sms: String?,
        @Query("pversion") pversion: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 请求发送短信验证码
     * @param type  0:注册
     * 1:登录
     * 2:重置密码
     * 3:重新设置密码
     * @param phone
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["voice"])
    @GET("/smsrequest")
    fun sendSmsMobile(
        @Query("type") type: Int,
        @Query("safemobile") phone: String?,
        @Query("voice") voice: String?
    ): Observable<ZenriTecHttpResponse<Void?>?>?

    /**
     * 第一次设置账号密码(需要登录之后使用，判断之前是否设置过密码需要客户端根据CommonInfo的has_password来判断)
     *
     * @param phone
     * @param newPasswd
     * @param sms
     * @param pversion  客户端版本号（1.0、1.1、1.2....）同告知后台，后台用于情况用户缓存的登录态
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["pversion", "safe"])
    @GET("/setpass")
    fun setPassword(
        @Query("safe") safeAsssess: String?,
        @Query("safemobile") phone: String?,
        @Query("newpass") newPasswd: String?,
        @Query("sms") sms: String?,
        @Query("pversion") pversion: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 短信验证通过后，凭ticket重置密码
     *
     * @param newPasswd
     * @param ticket     校验ticket
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["pversion", "safe"])
    @GET("/setpassbyticket")
    fun setPasswordByTicket(
        @Query("safe") safeAsssess: String?,
        @Query("safemobile") phone: String?,
        @Query("newpass") newPasswd: String?,
        @Query("ticket") ticket: String?
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 简单注册
     * 手机收到短信后，提交参数发起简单注册
     *
     * @param phone
     * @param sms
     * @param agreePvc 是否同意工信备案（1:同意,0：不同意）
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["agreepvc", "safe"])
    @FormUrlEncoded
    @POST("/simpleregister")
    fun simpleRegister(
        @Field("safe") safeAsssess: String?,
        @Field("safemobile") phone: String?,
        @Field("sms") sms: String?,
        @Field("agreepvc") agreePvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 已经绑定过userid的三方账号绑定手机号
     *
     * @param channelid    渠道对应三方id
     * @param openid
     * @param userid       用户id
     * @param accessToken  登录后获取的access_token
     * @param phone
     * @param sms
     * @return
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["unionid", "token_code"])
    @FormUrlEncoded
    @POST("/thirdbindmobile")
    fun thirdBindMobile(
        @Field("channelid") channelid: Int,
        @Field("openid") openid: String?,
        @Field("userid") userid: String?,
        @Field("access_token") accessToken: String?,
        @Field("unionid") unionid: String?,
        @Field("token_code") token_code: String?,
        @Field("safemobile") phone: String?,
        @Field("sms") sms: String?
    ): Observable<ZenriTecHttpResponse<String>>

    /**
     * 三方绑定userid
     *
     * @param access_token
     * @param userid
     * @param channelid
     * @param openid
     * @param token_code
     * @param third_access_token
     * @return
     */
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["openid", "token_code", "third_access_token"])
    @FormUrlEncoded
    @POST("/thirdbinduserid")
    fun thirdBindUserId(
        @Field("access_token") access_token: String?,
        @Field("userid") userid: String?,
        @Field("channelid") channelid: String?,
        @Field("openid") openid: String?,
        @Field("token_code") token_code: String?,
        @Field("third_access_token") third_access_token: String?
    ): Observable<ZenriTecHttpResponse<Void?>>

    /**
     * 通过三方登录
     * 使用三方登录，第三方的openid、token、unionid都是三方平台提供
     *
     * @param channelid
     * @param openid
     * @param accessToken
     * @param unionid
     * @param logonly
     * @return
     */
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["safe", "unionid", "loginonly", "token_code", "agreepvc"])
    @FormUrlEncoded
    @POST("/thirdlogin")
    fun thirdChannelLogin(
        @Field("safe") safeAsssess: String?,
        @Field("channelid") channelid: String?,
        @Field("openid") openid: String?,
        @Field("access_token") accessToken: String?,
        @Field("unionid") unionid: String?,
        @Field("loginonly") logonly: Int,
        @Field("token_code") token_code: String?,
        @Field("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>

    /**
     * 三方登录并注册
     *
     * @param openid
     * @param token_code
     * @param access_token
     * @param sms
     * @param safemobile
     * @param channelid
     * @param unionid
     * @param agreepvc
     * @return
     */
    @ZenriTecNDSRetry(retry = false)
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = ["safe", "token_code", "agreepvc", "unionid"])
    @FormUrlEncoded
    @POST("/thirdregister")
    fun thirdRegister(
        @Field("safe") safeAsssess: String?,
        @Field("openid") openid: String?,
        @Field("token_code") token_code: String?,
        @Field("access_token") access_token: String?,
        @Field("sms") sms: String?,
        @Field("safemobile") safemobile: String?,
        @Field("channelid") channelid: String?,
        @Field("unionid") unionid: String?,
        @Field("agreepvc") agreepvc: Int
    ): Observable<ZenriTecHttpResponse<TicketInfo>>
}
