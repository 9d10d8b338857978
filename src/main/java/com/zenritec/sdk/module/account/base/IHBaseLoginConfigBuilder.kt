/*
 * Collects login settings into one IHLoginConfig by writing straight into the instance given to
 * the constructor. Each setter returns the builder so calls can be chained, and build hands back
 * that same instance rather than a copy, so setters called after build still change the returned
 * object.
 */
package com.zenritec.sdk.module.account.base

import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.bean.IHLoginUIConfig
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType

open class IHBaseLoginConfigBuilder(config: IHLoginConfig) {
    /**
     * 公共登录配置
     */
    open var config: IHLoginConfig = config

    /**
     * 设置第三方配置(国内、海外各处制)
     */
    fun setThirdChannels(thirdChannels: List<String>): IHBaseLoginConfigBuilder {
        // Setters return the base builder type, so a chain started on a subclass continues with
        // only the base methods.
        config.thirdChannels = thirdChannels.toMutableList()
        return this
    }

    /**
     * 设置竖屏或者横屏
     */
    fun setOrientationType(orientationType: IHAccountLoginViewOrientationType): IHBaseLoginConfigBuilder {
        config.orientationType = orientationType
        return this
    }

    /**
     * 设置支持登录的类型（国内/海外/不限）
     */
    fun setSupportOverseas(supportOverseas: IHAccountLoginSupportType): IHBaseLoginConfigBuilder {
        config.loginSupportType = supportOverseas
        return this
    }

    /**
     * 设置未注册邮箱是否立即进入注册流程
     */
    fun setRegisterIsEntrance(isRegisterEntrance: Boolean): IHBaseLoginConfigBuilder {
        config.registerIsEntrance = isRegisterEntrance
        return this
    }

    /**
     * 设置登录UI配置
     */
    fun setLoginUIConfig(uiConfig: IHLoginUIConfig): IHBaseLoginConfigBuilder {
        config.loginUIConfig = uiConfig
        return this
    }

    /**
     * 获取配置
     */
    fun build(): IHLoginConfig {
        return config
    }
}
