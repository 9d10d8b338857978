package com.zenritec.sdk.lib.account.model.history

/**
 * 历史登陆记录用户
 */
data class IHHistoryUser(
    /**
     * 最近一次登陆IP
     */
    var lastLoginIp: String?,
    /**
     * 权重
     */
    var score: Int?,
    /**
     * 最近一次登陆时间戳
     */
    var lastLoginTimestamp: Int?,
    /**
     * 手机号
     */
    var mobile: String?,
    /**
     * 邮箱
     */
    var email: String?,
    /**
     * showUid
     */
    var showUid: String?,
    /**
     * userid
     */
    var uid: String?,
    /**
     * nickName
     */
    var thirdNickName: String?,
    /**
     * 注册时间
     */
    var registerTimestamp: String?,

    /**
     * 渠道
     */
    var channel: Int?

)
