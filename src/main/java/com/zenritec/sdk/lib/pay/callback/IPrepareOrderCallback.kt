/*
 * Generic prepare-order callback: typed data on success, ZenriTecFailMessage on failure.
 */
package com.zenritec.sdk.lib.pay.callback

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage

interface IPrepareOrderCallback<T> {

    /**
     * 成功回调
     */
    fun onSuccess(data: T)

    /**
     * 失败回调
     */
    fun onFailed(failMessage: ZenriTecFailMessage)

}
