package com.zenritec.sdk.module.ad

import android.app.Activity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.module.ad.callback.IHADCallback

/**
 * 广告组件对外api
 */
interface IHPublicADApi : IComponent {
    /**
     * 显示闪屏广告界面
     * @param activity 当前activity
     * @param callback 回调
     * @return boolean true-有广告，false-没广告
     */
    fun showSplashView(activity: Activity, callback: IHADCallback): Boolean

    /**
     * 隐藏闪屏广告界面
     */
    fun hideSplashView()

    /**
     * 配置广告界面显示时间间隔，单位秒
     * @param interval Int
     */
    fun setSplashTimeInterval(interval: Int)
}
