/*
 * Holds per-request options for signing, common parameters, retry count, DNS switching and
 * interception; ZenriTecDNSRetryInterceptor reads mDnsRetry from it.
 */
package com.zenritec.sdk.lib.network.core.bean

class ZenriTecNetExtraBean {

    //不参与签名的字段
    var mUnSignParams: Array<String>? = null

    //请求中是否带公共参数
    var isGeneralParamsSign: Boolean = false

    //请求时是否移除公共参数
    var isRemoveGeneralParams: Boolean = false

    //重试次数，默认为0
    var mRetryCount: Int = 0;

    //是否参与dns 切换
    var mDnsRetry = true;

    //当前请求是否中断处理
    var intercept: Boolean = true;


    /**
     * The array is printed element by element, and a null array prints as null.
     */
    override fun toString(): String {
        return "ZenriTecNetExtraBean(" +
                "mUnSignParams=${mUnSignParams?.contentToString()}, " +
                "isGeneralParamsSign=$isGeneralParamsSign, " +
                "isRemoveGeneralParams=$isRemoveGeneralParams, " +
                "mRetryCount=$mRetryCount, " +
                "mDnsRetry=$mDnsRetry, " +
                "intercept=$intercept" +
                ")"
    }


}
