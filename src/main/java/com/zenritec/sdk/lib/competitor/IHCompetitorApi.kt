/*
 * Contract for switching on or off, and sending, install-event reports about competitor apps and
 * the SDK's own client apps.
 */
package com.zenritec.sdk.lib.competitor

interface IHCompetitorApi {
    /**
     * 调用该方法控制是否进行竞品厂商上报功能
     * @param enable 控制开关，true 开启竞品监控 false 不开启竞品库监控
     */
    fun setUploadEnable(enable: Boolean)

    /**
     * 上报竞品厂商通知
     */
    fun uploadCompetitorAppInstallEvent()

    /**
     * 上报IHuman客户端通知
     */
    fun uploadIHAppInstallEvent()
}
