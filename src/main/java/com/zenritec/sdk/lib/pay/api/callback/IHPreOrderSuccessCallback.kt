/*
 * Hands pre-order data back to the caller of ZenriTecPayPreOrderCallback.startPreOrder.
 */
package com.zenritec.sdk.lib.pay.api.callback

interface IHPreOrderSuccessCallback {

    /**
     * 提交预下单信息
     *
     * @param data
     */
    fun onSuccess(data: String)

}
