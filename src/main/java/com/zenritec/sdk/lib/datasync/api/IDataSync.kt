/*
 * Declares the two form-encoded POST endpoints that upload sync data, one for newer apps and one
 * for older ones. Both take their base URL from IHDataSyncHostAdapter and return a
 * DataSyncTaskBean response as an Observable.
 */
package com.zenritec.sdk.lib.datasync.api

import com.zenritec.sdk.lib.datasync.bean.DataSyncTaskBean
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@ZenriTecHost(IHDataSyncHostAdapter::class)
interface IDataSync {
    @ZenriTecUnSignParams("uid", "token", "roleid", "rtoken", "force")
    @FormUrlEncoded
    @POST("operator")
    fun sendDataForNewApp(@FieldMap params: Map<String, String>): Observable<ZenriTecHttpResponse<DataSyncTaskBean>>

    /**
     * This has the same field map and the same unsigned-parameter list as the endpoint above. Only
     * the path differs.
     */
    @ZenriTecUnSignParams("uid", "token", "roleid", "rtoken", "force")
    @FormUrlEncoded
    @POST("data_crud")
    fun sendDataForOldApp(@FieldMap params: Map<String, String>): Observable<ZenriTecHttpResponse<DataSyncTaskBean>>
}
