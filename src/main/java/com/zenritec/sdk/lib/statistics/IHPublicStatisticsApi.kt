/*
 * Declares the public statistics facade. Callers manage the common parameters attached to every
 * record, log custom, network, mission, status, page and payment events, and force a flush of
 * buffered log data. Compact mode is switched on and off here.
 */
package com.zenritec.sdk.lib.statistics

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent

interface IHPublicStatisticsApi : IComponent {
    fun enableCompactMode()

    fun disableCompactMode()

    fun removeCommonParams(key: String)

    fun addCommonParams(key: String, value: String)

    fun addCommonParams(params: Map<String, String>)

    fun onEvent(eventId: String)

    fun onEvent(eventId: String, params: Map<*, *>?)

    fun onEvent(internalEventId: String, eventId: String?, params: Map<*, *>?)

    /**
     * 网络请求的log
     */
    fun onEvent(networkEvent: IHNetworkEvent)

    /**
     * delayUpload defaults to false, so callers may omit it; the single-argument overload is
     * implemented by passing false explicitly.
     */
    fun onEvent(networkEvent: IHNetworkEvent, delayUpload: Boolean = false)
    fun onEventForSDKInternal(eventId: String)

    fun onEventForSDKInternal(eventId: String, params: Map<*, *>?)

    /**
     * 记录执行任务的事件
     */
    fun logMission(missionId: String, params: MutableMap<Any, Any>, actions: ArrayList<Any>?)

    fun logStatus(statusId: String, params: Map<*, *>)

    /**
     * 页面开启的log
     */
    fun logPageStart(pageName: String?)

    /**
     * 页面结束的log
     */
    fun logPageEnd(pageName: String?)

    fun flushLogData()


    fun payStatusEvent(params: Map<String, String>)
}
