package com.zenritec.sdk.lib.pay.pollingstatus

import com.zenritec.sdk.lib.thirdapi.IFailInterface

/**
 *@ClassName  ZenriTecPollingPayUrlCallback
 *@Description 获取支付url轮询回调
 */
interface ZenriTecPollingPayUrlCallback : IFailInterface {
    /**
     * 轮询回调成功
     * @param url 拉起支付的URL
     * @param payExpireTs 支付过期时间戳
     */
    fun onSuccess(url:String, payExpireTs:Long)

}
