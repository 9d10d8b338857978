package com.zenritec.sdk.lib.attribution.callback

/**
 * 媒体归因回调监听器
 */
interface IHAFAttributionCallback {
    /**
     * 返回归因信息
     * @param data 归因信息
     */
    fun onConversionData(data: String)
}
