/*
 * Declares the AB test component contract: setting the caller's configuration and receiving
 * configuration strings through IABTestConfigCallback.
 */
package com.zenritec.sdk.lib.abtest

import com.zenritec.sdk.lib.component.IComponent

/**
 * Description:对外接口
 *
 */
interface IHPublicABTestApi : IComponent {

    /**
     * 设置AB测试配置信息
     */
    fun setABConfig(config: String?)


    /**
     * 获取AB测试配置信息
     */
    fun getABConfig(callback: IHPublicABTestApi.IABTestConfigCallback)

    fun interface IABTestConfigCallback{
        fun onResult(result:String)
    }
}
