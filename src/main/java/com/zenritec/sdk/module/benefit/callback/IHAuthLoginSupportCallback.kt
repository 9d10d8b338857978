package com.zenritec.sdk.module.benefit.callback

/**
 * desc : 判断是否支持授权登录的回调
 */
interface IHAuthLoginSupportCallback {

    /**
     * 判断是否支持授权登录。
     */
    fun isSupport(support: Boolean)
}
