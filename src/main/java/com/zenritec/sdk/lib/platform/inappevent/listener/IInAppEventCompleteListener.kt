package com.zenritec.sdk.lib.platform.inappevent.listener

/**
 * 应用内事件api请求完成接口
 */
interface IInAppEventCompleteListener {
    /**
     * 应用内事件api请求完成
     */
    fun onComplete()
}
