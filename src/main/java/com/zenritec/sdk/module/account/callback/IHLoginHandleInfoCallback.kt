package com.zenritec.sdk.module.account.callback

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

/**
 * 功能：登录处理信息回调类
 */
interface IHLoginHandleInfoCallback {
    /**
     * 功能：获取登录信息
     *
     * @param loginResult 登录结果
     */
    fun onResult(loginResult: ResultMessage?)
}
