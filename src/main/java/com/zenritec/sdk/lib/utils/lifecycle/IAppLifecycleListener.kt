/*
 * Callbacks for the app moving between foreground and background states.
 */
package com.zenritec.sdk.lib.utils.lifecycle

/**
 * Description: 应用前后台监听的接口
 *
 **/
interface IAppLifecycleListener {
    fun onForeground()
    fun onBackground()
}
