package com.zenritec.sdk.lib.pay.pollingstatus

import com.zenritec.sdk.lib.thirdapi.IFailInterface

/**
 *@ClassName  ZenriTecPayStatusCallback
 *@Description 支付轮询状态回调
 */
interface ZenriTecPayStatusCallback: IFailInterface {
    /**
     * 轮询成功
     */
    fun onSuccess()
}
