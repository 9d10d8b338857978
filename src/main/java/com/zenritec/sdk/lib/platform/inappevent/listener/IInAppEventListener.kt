package com.zenritec.sdk.lib.platform.inappevent.listener

/**
 * 应用内事件回调接口
 */
interface IInAppEventListener {
    /**
     * 应用内事件检查结果
     *
     * @param hasNewEvents    是否有新的应用内活动
     */
    fun onResult(hasNewEvents: Boolean)
}
