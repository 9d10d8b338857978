/*
 * Declares a Retrofit service with one GET call that fetches a CosCredentialBean wrapped in
 * ZenriTecHttpResponse. The path is relative, so it is resolved against the base URL the service is
 * created with. As an RxJava Observable, the request runs only when it is subscribed to.
 */
package com.zenritec.sdk.lib.network.detect.net

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.manager.network.IHCosHostAdapter
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

@ZenriTecHost(IHCosHostAdapter::class)
interface IDetect {

    /**
     *  获取动态检测秘钥信息
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = true, value = [])
    @GET("cos/gateway/open/v2/get_check_credential")
    fun getCheckCredential(@QueryMap param: Map<String, String>): Observable<ZenriTecHttpResponse<CosCredentialBean>>
}
