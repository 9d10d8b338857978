package com.zenritec.sdk.module.activitys

import android.app.Activity
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback

/**
 * 活动界面的相关接口
 *
 */
interface IPublicActivitysInterface : IComponent {

    /**
     * 隐藏可能存在的活动界面
     */
    fun hideEventView()

    /**
     * 展示活动界面
     * @param activity 展示活动的界面
     * @param callback webview的回调接口
     */
    fun showEventView(activity: Activity?, callback: IHWebViewCallback?)


    /**
     * 展示活动界面
     * @param activity 展示活动的界面
     * @param orientation 方向，值为[ActivityInfo]
     * @param callback webview的回调接口
     */
    fun showEventView(
        activity: Activity?,
        orientation: Int,
        callback: IHWebViewCallback?
    )

    /**
     * 是否有新的活动，如果有，可以提醒；如果不需要提醒，可以忽略
     */
    fun hasNewEvent(): Boolean
}
