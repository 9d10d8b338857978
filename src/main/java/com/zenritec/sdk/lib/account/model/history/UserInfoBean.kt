package com.zenritec.sdk.lib.account.model.history

/**
 * 用户信息结构体
 */
data class UserInfoBean(
    /**
     * 安全手机
     */
    var safemobile: String?,
    /**
     * 安全邮件
     */
    var safeemail: String?,
    /**
     * 显示id
     */
    var show_uid: String?,
    /**
     * 用户id
     */
    var userid: String?,
    /**
     * 第三方昵称
     */
    var third_nickname: String?,
    /**
     * 注册时间
     */
    var register_ts: String?,
    /**
     * 渠道
     */
    var channelid: Int?

)
