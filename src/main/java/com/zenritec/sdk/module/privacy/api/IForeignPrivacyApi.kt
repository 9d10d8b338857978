/*
 * Retrofit service for the overseas privacy backend that fetches the latest policy version and the
 * latest version a given user agreed to, and reports a user's agreement. Each call returns a cold
 * RxJava Observable of ZenriTecHttpResponse, so no request is sent until it is subscribed.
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
 * The host comes from PrivacyForeignHostAdapter. The paths and payloads match IPrivacyApi, so only
 * the host separates the two regions.
 */
@ZenriTecHost(PrivacyForeignHostAdapter::class)
interface IForeignPrivacyApi {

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
