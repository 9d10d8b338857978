/*
 * Holds the settings shared by login configs: orientation, supported region, UI config,
 * third-party channels and whether registration opens first.
 */
package com.zenritec.sdk.module.account.base

import com.zenritec.sdk.module.account.bean.IHLoginUIConfig
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType

/**
 * By default the screen is landscape and covers both regions; the nullable fields mean "not set".
 */
open class IHBaseLoginConfig {
    /**
     * 登录UI展示方向
     */
    var orientationType: IHAccountLoginViewOrientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * 登录支持方向：国内，国外，全版本
     */
    var loginSupportType: IHAccountLoginSupportType = IHAccountLoginSupportType.MainlandAndOverseas
    /**
     * ui 配置
     */
    var loginUIConfig: IHLoginUIConfig? = null

    /**
     * 第三方登录渠道列表
     */
    var thirdChannels: MutableList<String>? = null

    /**
     * 首页直接注册
     */
    var registerIsEntrance = false
}
