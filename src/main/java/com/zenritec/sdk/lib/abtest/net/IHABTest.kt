package com.zenritec.sdk.lib.abtest.net

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 配置下发接口定义
 */
@ZenriTecHost(IHABTestAdapter::class)
interface IHABTest {
    /**
     * 拉取配置信息
     * @param params 请求参数
     * @return 拉取的配置信息 List<IHABTestNetBean>
     */
    @GET("abtestsdk/api/v1/compute")
    fun getCompute(@QueryMap params: Map<String, String>): Observable<ZenriTecHttpResponse<List<IHABTestNetBean>>>

}
