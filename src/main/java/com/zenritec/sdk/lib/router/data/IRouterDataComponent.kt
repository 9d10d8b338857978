/*
 * Public data-request contract implemented by IHRouter. getData returns a Data synchronously, and
 * the callback overloads report through IDataComponent.Callback. Every form has a variant that
 * takes an optional Bundle of request parameters.
 */
package com.zenritec.sdk.lib.router.data

import android.os.Bundle
import com.zenritec.sdk.lib.router.data.impl.IDataComponent

interface IRouterDataComponent {

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     */
    fun getData(action: String): Data

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     * @param param 数据拉取命令参数
     */
    fun getData(action: String, param: Bundle?): Data

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     */
    fun getDataWithCallback(action: String, callback: IDataComponent.Callback)

    /**
     * 获取数据
     * @param action 数据action，用户唯一标识数据
     * @param param 数据拉取命令参数
     */
    fun getDataWithCallback(action: String, param: Bundle?, callback: IDataComponent.Callback)

}
