/*
 * Implementers receive extra and an IHPreOrderSuccessCallback, both nullable, and use that
 * callback to report the result.
 */
package com.zenritec.sdk.lib.pay.api.callback

interface ZenriTecPayPreOrderCallback {

    /**
     * 开始pay extra数据请求
     *
     * @param extra
     * @param orderCallback
     */
    fun startPreOrder(extra: String?, orderCallback: IHPreOrderSuccessCallback?)
}
