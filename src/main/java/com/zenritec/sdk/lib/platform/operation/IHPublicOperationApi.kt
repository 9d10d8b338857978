/*
 * Public entry point for operation popups. After enabling, a caller shows a popup of a given type
 * in a FragmentActivity, hides them all, or reads per-type text and config. The nested listener
 * reports when a popup closes.
 */
package com.zenritec.sdk.lib.platform.operation

import androidx.fragment.app.FragmentActivity

interface IHPublicOperationApi {

    /**
     * 开启营销能力
     */
    fun enableOperationWindow()

    /**
     * 展示某个弹窗
     */
    fun showOperationWindow(activity: FragmentActivity, type: Int, listener: IOperationWindowListener?)

    /**
     * 隐藏全部弹窗
     */
    fun hideOperationWindow(listener: IOperationWindowListener)

    /**
     * 获取app文本
     */
    fun fetchOperationWindowTextWithType(type: Int): String?

    /**
     * 获取app配置信息
      */
    fun fetchAppOperationWindowWithType(type: Int): Map<Any, Any>?

    interface IOperationWindowListener {
        /**
         * 关闭回调
         */
        fun onClose()
    }

}
