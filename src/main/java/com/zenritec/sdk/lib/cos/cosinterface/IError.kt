/*
 * Holds the shared failure callback that the tag listeners extend to receive a CosFailMessage.
 */
package com.zenritec.sdk.lib.cos.cosinterface

import com.zenritec.sdk.lib.cos.bean.CosFailMessage

interface IError {

    /**
     * 错误回调
     *
     * @param cosFailMessage 错误信息
     */
    fun onError(cosFailMessage: CosFailMessage)
}
