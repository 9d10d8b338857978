/*
 * Decides whether the logged-in account came through one of a fixed set of channel type codes,
 * matched as exact strings, so any other code, including an empty one, gives false.
 */
package com.zenritec.sdk.module.account.utils

import com.zenritec.sdk.lib.account.IHAccountComponent

object BindUtils {

    /**
     * 检查类型是否为第三方登陆方式
     */
    fun checkIsThirdLoginType(): Boolean {
        // Needs a current account; with none, the non-null assertion throws instead of returning
        // false.
        val loginAccount = IHAccountComponent.getInstance().getCurrentAccount()!!

        return when (loginAccount.channelType) {
            "3" -> true
            "4" -> true
            "9" -> true
            "10" -> true
            "11" -> true
            "12" -> true
            "18" -> true
            else -> false
        }
    }
}
