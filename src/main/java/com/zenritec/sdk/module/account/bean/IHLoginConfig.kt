package com.zenritec.sdk.module.account.bean

import com.zenritec.sdk.module.account.base.IHBaseLoginConfig
import com.zenritec.sdk.module.account.base.IHBaseLoginConfigBuilder

/**
 * 功能：登录配置
 */
class IHLoginConfig : IHBaseLoginConfig() {

    /**
     * 构造器
     */
    class Builder : IHBaseLoginConfigBuilder(IHLoginConfig()) {

    }
}
