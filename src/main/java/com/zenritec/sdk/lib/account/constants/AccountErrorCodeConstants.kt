/*
 * Maps account error codes to message text, with a fallback for any code that is not registered.
 */
package com.zenritec.sdk.lib.account.constants

class AccountErrorCodeConstants {
    companion object {

        /**
         * 未登录
         */
        const val UN_LOGIN = 1000001

        private val codeMap: MutableMap<Int, String> = mutableMapOf(
            UN_LOGIN to "未登录",
        )


        fun getMessage(code: Int): String {
            // An unregistered code gets the fallback text with the code appended, so 42 gives
            // 未知异常42.
            return codeMap[code] ?: "未知异常${code}"
        }

    }
}
