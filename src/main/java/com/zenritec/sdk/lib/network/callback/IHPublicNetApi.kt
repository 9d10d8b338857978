/*
 * Declares the SDK's public network operations: DNS lookup of a URL's host, checking a response
 * string against its URL, switching a request-frequency strategy on or off, fetching an API with
 * signed and unsigned parameters, and downloading files. Lookup and fetch each come as an overload
 * pair, one with extra input and one without.
 */
package com.zenritec.sdk.lib.network.callback

import com.zenritec.sdk.lib.network.api.IHNetFetch
import com.zenritec.sdk.lib.network.core.strategy.RequestStrategyOption
import com.zenritec.sdk.lib.utils.net.IHDNSType
import com.zenritec.sdk.lib.utils.net.IHNSLookup

interface IHPublicNetApi {

    /**
     * Asynchronous form: the result arrives through the callback; type must be one of the values
     * allowed by IHDNSType.Type.
     */
    fun lookupURL(url: String?, @IHDNSType.Type type: Int, callback: IHDNSLookupCallback?)

    /**
     * 同步, 解析域名，
     */
    fun lookupURL(url: String?, @IHDNSType.Type type: Int): IHNSLookup?

    fun verifyResponseString(responseStr: String?, url: String?): Boolean

    /**
     * HTTP 访问频率限制
     */
    fun enableHttpFrequencyStrategy()
    /**
     * Same as the no-argument form, but with caller-supplied strategy settings.
     */
    fun enableHttpFrequencyStrategy(option: RequestStrategyOption)

    fun disableHttpFrequencyStrategy()

    /**
     * Either parameter map may be null; method must be a value allowed by IHNetFetch.Method.
     */
    fun fetchAPIWithURL(
        url: String?, signParam: MutableMap<String, String>?, normalParam: MutableMap<String, String>?,
        @IHNetFetch.Method method: String?, callback: IHNetworkFetchCallback?
    )

    fun fetchAPIWithURL(
        url: String?, signParam: MutableMap<String, String>?, normalParam: MutableMap<String, String>?,
        @IHNetFetch.Method method: String?, option: RequestStrategyOption?, callback: IHNetworkFetchCallback?
    )

    fun downloadFile(url: String?, path: String?, callback: IHDownloadFileCallback?)

    //下载资源文件
    fun downloadResource(url: String?, path: String?, callback: IHDownloadFileCallback?)
}
