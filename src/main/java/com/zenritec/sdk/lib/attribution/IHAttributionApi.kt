/*
 * Declares the attribution operations: AppsFlyer setup with a conversion callback and a separate
 * start call. It also has Firebase and Facebook auto-collection switches that return a Boolean,
 * where enable defaults to false.
 */
package com.zenritec.sdk.lib.attribution

import android.content.Context

import com.zenritec.sdk.lib.attribution.callback.IHAFAttributionCallback

interface IHAttributionApi {

    /**
     * 开启af归因
     * @param context 上下文
     * @param callback 回调
     */
    fun enableAFAttribution(context: Context, callback: IHAFAttributionCallback)

    /**
     * 开启 Firebase 归因
     * @param context 上下文
     * @param enable 是否上报数据 true 开启 false 关闭
     */
    fun enableFirebase(context: Context, enable: Boolean = false): Boolean

    /**
     * 开启 facebook 归因
     * @param context 上下文
     * @param enable 是否上报数据 true 开启 false 关闭
     */
    fun enableFacebook(context: Context, enable: Boolean = false): Boolean

    /**
     * 开始af归因
     */
    fun startAFAttribution()
}
