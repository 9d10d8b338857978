/*
 * Maps account UI result codes to localized messages and wraps them in FailMessage objects, which
 * carry the success code as well as failure codes.
 */
package com.zenritec.sdk.module.account.constant

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils
import com.zenritec.sdk.module.account.R

object IHAccountUIErrorCode {
    /**
     * 登录主动取消或者点击右上角的关闭登录界面
     */
    const val IHErrorCodeLoginUserCanceled = 100105

    /**
     * App 主动关闭登录界面
     */
    const val IHErrorCodeLoginAppHideLoginView = 100106

    //补充绑定手机号的用户主动关闭页面
    const val IHErrorCodeBindMobileUserCanceled = 100004
    const val IHSuccessCodeLogin = 0

    /**
     * 根据Code 获取message
     */
    fun getMessage(code: Int): String {
        val message: String
        // Each known code reads its string through IHLanguageUtils with the app context; any other
        // code gives an empty string.
        message = when (code) {
            IHErrorCodeBindMobileUserCanceled -> IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_ui_bind_mobile_cancel)
            IHErrorCodeLoginUserCanceled -> IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_ui_user_cancel_login)
            IHSuccessCodeLogin -> IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_ui_login_success)
            IHErrorCodeLoginAppHideLoginView -> IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_ui_app_hide_login)
            else -> ""
        }
        return message
    }

    /**
     * For example, 100105 yields a FailMessage with code 100105 and the user-cancel text, while 0
     * yields code 0 with the success text.
     */
    fun toFailMessage(code: Int): FailMessage {
        val failMessage = FailMessage()
        failMessage.code = code
        failMessage.message = getMessage(code)
        return failMessage
    }
}
