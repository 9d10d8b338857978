/*
 * Integer login states: 0 not logged in, 1 logged in, -1 default.
 */
package com.zenritec.sdk.lib.account.utils

/**
 * 用户登录状态
 *
 */
class IHLoginStatus {
    companion object {
        //未登录
        const val NOT_LOGIN = 0

        //已登录
        const val LOGIN = 1
        const val DEFAULT = -1
    }
}
