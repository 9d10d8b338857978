/*
 * Signs data-sync requests by handing the parameter map and the configured app key to
 * HttpSignTools.getSign, with its boolean flag set to true.
 */
package com.zenritec.sdk.lib.datasync.api

import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDefaultSignRuleInterceptor
import com.zenritec.sdk.lib.utils.IHCoreConfig

/**
 * 数据同步接口 签名规则
 */
class DataSyncSignInterceptor : ZenriTecDefaultSignRuleInterceptor() {
    override fun buildSign(params: Map<String, String> ): String {
       return HttpSignTools.getSign(true, params, IHCoreConfig.appKey)
    }
}
