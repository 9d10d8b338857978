/*
 * Data requests whose result arrives through a Kotlin function that receives the action and its
 * Data, instead of through an IDataComponent.Callback.
 */
package com.zenritec.sdk.lib.router.data

import android.os.Bundle

interface ILambdaDataComponent {

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     */
    fun getDataWithCallback(action: String, callback: ((action: String, data: Data) -> Unit))

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     * @param param 数据拉取命令参数
     */
    fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: ((action: String, data: Data) -> Unit)
    )

}
