/*
 * Holds one login-history entry: last login IP, score, last login timestamp and nested user info.
 */
package com.zenritec.sdk.lib.account.model.history

data class HistoryInfoBean(
    /**
     * 最近一次登陆IP
     */
    var last_login_ip: String?,
    /**
     * 权重
     */
    var score: Int?,
    /**
     * 最近一次登陆时间戳
     */
    var last_login_ts: Int?,
    /**
     * userInfo
     */
    var user_info: UserInfoBean?,
)
