/*
 * Retrofit service for the domestic privacy backend that fetches the latest policy version and the
 * latest version a user agreed to, and records agreement. Each call returns a cold Observable that
 * sends its request only on subscription.
 */
package com.zenritec.sdk.module.privacy.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.privacy.model.PrivacyVersion
import com.zenritec.sdk.module.privacy.model.UserPrivacyVersion

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Bound to PrivacyHostAdapter; userAgreePrivacy uses GET, so the uid travels in the URL query
 * rather than a body.
 */
@ZenriTecHost(PrivacyHostAdapter::class)
interface IPrivacyApi {

    /**
     * 最新版本的隐私政策
     */
    @GET("/pvcversion")
    fun getPrivacyVersion(): Observable<ZenriTecHttpResponse<PrivacyVersion>>

    /**
     * 用户同意过的最新版本的隐私政策
     */
    @GET("/userpvcversion")
    fun getUserPrivacyVersion(@Query("uid") userId: String): Observable<ZenriTecHttpResponse<UserPrivacyVersion>>

    /**
     * 勾选同意隐私政策通知后台
     */
    @GET("/useragreepvc")
    fun userAgreePrivacy(@Query("uid") userId: String): Observable<ZenriTecHttpResponse<Void>>
}
