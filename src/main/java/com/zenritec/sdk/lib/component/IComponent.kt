/*
 * Lifecycle contract for SDK components: initialize them with a Context, report a name and destroy
 * them; DESTROY_ACTION holds the shutdown action string.
 */
package com.zenritec.sdk.lib.component

import android.content.Context

interface IComponent {
    /**
     * 初始化组件
     * */
    fun initialize(context: Context)

    /**
     * 获取组件名称
     * */
    fun getComponentName(): String


    /**
     * 销毁组件
     * */
    fun destroy()

    companion object {
        /**
         * 退出Action
         * */
        const val DESTROY_ACTION: String = "ih_sdk_destroy_action"
    }
}
