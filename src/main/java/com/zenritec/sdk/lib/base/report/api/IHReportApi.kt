/*
 * Declares a Retrofit form-encoded POST that sends OS, model, app version, language, region,
 * Android ID, install tag and OAID to the host chosen by IHReportHostAdapter.
 */
package com.zenritec.sdk.lib.base.report.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@ZenriTecHost(IHReportHostAdapter::class)
interface IHReportApi {

    /**
     * Only safeos, safemodel and app_version are left off this ZenriTecUnSignParams list, which also
     * names random, a key this method does not send itself.
     */
    @ZenriTecUnSignParams("lang","langregion","android_id","install_tag","oaid","random")
    @FormUrlEncoded
    @POST("api/ad_client_info")
    fun reportClientInfo(
        @Field("safeos")
        safeos: String,
        @Field("safemodel")
        safemodel: String,
        @Field("app_version")
        appVersion: String,
        @Field("lang")
        lang: String,
        @Field("langregion")
        langregion: String,
        @Field("android_id")
        android_id: String,
        @Field("install_tag")
        install_tag: String,
        @Field("oaid")
        oaid: String
    ): Observable<ZenriTecHttpResponse<Any>>
}
