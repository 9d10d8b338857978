/*
 * Tells other modules through ZenriTecRouter that the launch screen has closed. The provider answers
 * only requests for ih_launch_dismiss_action, and it answers with a null payload, so listeners
 * learn only that the event happened.
 */
package com.zenritec.sdk.module.launch.utils

import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback

/**
 * 启动图路由相关工具
 */
object IHLaunchRouterUtils {

    fun sendLaunchDismissAction() {
        // 启动图消失的action
        ZenriTecRouter.getInstance().notifyAction("ih_launch_dismiss_action", object : IHRouterDataProvider {
            override fun dataProvider(provideAction: String, params: Bundle?, callback: IHRouterGetMessageCallback) {
                if ("ih_launch_dismiss_action" == provideAction) {
                    callback.routerCallback(provideAction, null)
                }
            }
        })
    }
}
