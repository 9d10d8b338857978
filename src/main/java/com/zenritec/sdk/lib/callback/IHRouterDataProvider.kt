/*
 * Defines a hook through which the library asks the host app for data by action name, with answers
 * delivered through IHRouterGetMessageCallback.
 */
package com.zenritec.sdk.lib.callback

import android.os.Bundle

interface IHRouterDataProvider {

    /**
     * 可通过该方法获取主工程数据
     * @param action 获取数据的标识，如：getToken
     * @param param 接获所需的参数
     * @param callback 获取数据的回调
     */
    fun dataProvider(action: String, param: Bundle?, callback: IHRouterGetMessageCallback)
}
