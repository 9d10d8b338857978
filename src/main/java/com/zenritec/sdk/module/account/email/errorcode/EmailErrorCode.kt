/*
 * Turns a numeric email-account error code into a localized message. It matches the code against a
 * fixed set and reads the matching string resource through IHLanguageUtils, using the application
 * context from UtilsModule. Codes outside that set return null, so callers must supply their own
 * fallback text.
 */
package com.zenritec.sdk.module.account.email.errorcode

import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils
import com.zenritec.sdk.module.account.R

object EmailErrorCode {

    /**
     * Each branch resolves its string when called, so the text follows the language
     * IHLanguageUtils gives at that moment. For example, 205 returns the password input error text
     * and 999 falls through to null.
     */
    fun getErrorMsg(errorCode: Int): String? {
        return when (errorCode) {
            -998 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_network_error)
            }
            102 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_email_format_error)
            }
            201 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_verify_code_error)
            }
            203 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_account_not_exist_error)
            }
            205 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_password_input_error)
            }
            207 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_password_error_too_many_times)
            }
            214 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(),R.string.zenritec_sdk_module_account_password_format_msg_error)
            }
            236 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_email_verify_error_try_again)
            }
            209 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_old_pass_error)
            }
            210 -> {
                IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_module_account_request_too_manay_limit)
            }
            else -> {
                // An unmapped code returns null rather than an empty string, so callers can tell
                // it apart.
                null
            }
        }
    }
}
