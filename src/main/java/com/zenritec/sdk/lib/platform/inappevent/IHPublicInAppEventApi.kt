package com.zenritec.sdk.lib.platform.inappevent

import android.content.Context
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventCompleteListener
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventListener

/**
 * 应用内活动相关方法
 */
interface IHPublicInAppEventApi: IComponent {

    /**
     * 检查是否有应用活动需要提示
     */
    fun checkInAppEvents(listener: IInAppEventListener)

    /**
     * 显示应用内页面
     */
    fun showInAppEventsPage(context: Context, completeListener: IInAppEventCompleteListener)

    /**
     * 关闭应用内页面
     */
    fun hideInAppEventsPage(completeListener: IInAppEventCompleteListener)
}
