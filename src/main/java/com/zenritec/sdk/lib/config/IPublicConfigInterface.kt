/*
 * Contract for the config component: silent-mode checks, in-process receivers for time and
 * silent-mode changes, and server-time sync, on top of the IComponent lifecycle.
 */
package com.zenritec.sdk.lib.config

import com.zenritec.library.accountsdk.ainterface.SilentNotify
import com.zenritec.library.accountsdk.ainterface.TimeChangeNotify
import com.zenritec.sdk.lib.component.IComponent

interface IPublicConfigInterface : IComponent {
    /**
     * 判断是否处于静音模式
     * streamType 流类型
     * @return true 静音模式
     * */
    fun isSlient(vararg streamType: Int): Boolean

    /**
     * 全局注册时间变化receiver
     * */
    fun registerGlobalTimeChangeReceiver(mTimeChangeNotify: TimeChangeNotify?)

    /**
     * 全局注册静音检测
     * */
    fun addSilentDetectorListener(mSilentNotify: SilentNotify?)

    /**
     * 获取当前服务器时间，防止服务器时间和本地时间出现差异
     * 本地时间-服务器时间
     * */
    fun currentServerTime()
}
