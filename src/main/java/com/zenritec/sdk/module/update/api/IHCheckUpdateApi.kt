/*
 * Declares the Retrofit call that posts app id, app version, device id, timestamp and platform as
 * form fields and returns an RxJava stream of the wrapped update-info bean. All five fields are
 * nullable strings. The host annotation links the interface to IHCheckUpdateHostAdapter, which
 * supplies the base URL for the relative path.
 */
package com.zenritec.sdk.module.update.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@ZenriTecHost(IHCheckUpdateHostAdapter::class)
interface IHCheckUpdateApi {

    /**
     * 获取版本更新信息接口
     */
    @FormUrlEncoded
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = [])
    @POST("/v1/get_app_update_info")
    fun getAppUpdateInfo(@Field("appid") appId:String?,
                          @Field("appversion") appVersion:String?,
                          @Field("deviceid") deviceId:String?,
                          @Field("timestamp") timestamp:String?,
                          @Field("platform") platform:String?):Observable<ZenriTecHttpResponse<AppUpdateInfoBean?>>

}
