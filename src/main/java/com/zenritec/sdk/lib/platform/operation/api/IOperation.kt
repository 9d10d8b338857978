/*
 * Retrofit declaration of GET v2/get_popup with caller-supplied query parameters. @ZenriTecHost ties
 * it to IHOperationHostAdapter's host, and it returns an RxJava Observable of the wrapped popup
 * list.
 */
package com.zenritec.sdk.lib.platform.operation.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

@ZenriTecHost(IHOperationHostAdapter::class)
interface IOperation {
    @GET("v2/get_popup")
    fun getPopInfo(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<ZenriTecHttpResponse<ZenriTecPopInfo>>
}
