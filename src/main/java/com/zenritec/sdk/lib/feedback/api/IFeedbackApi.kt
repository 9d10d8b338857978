/*
 * Declares the Retrofit endpoint that asks the feedback server whether a user has new messages,
 * returning an RxJava Observable of the wrapped result. The ZenriTecHost annotation sends these
 * requests to the hosts supplied by IHFeedbackHostAdapter.
 */
package com.zenritec.sdk.lib.feedback.api

import com.zenritec.sdk.lib.feedback.bean.IHFeedbackResult
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ZenriTecHost(IHFeedbackHostAdapter::class)
interface IFeedbackApi {

    /**
     * Flags disable signing of the general parameters and remove them from this request, listing
     * no further parameters.
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, isRemoveGeneralParams = true, value = [])
    @GET("/kffk/sdk/msg/hasnew")
    fun checkNewFeedback(@Query("uid") uid: String?): Observable<ZenriTecHttpResponse<IHFeedbackResult>>
}
