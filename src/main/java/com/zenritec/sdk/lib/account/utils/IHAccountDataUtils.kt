/*
 * Helpers for account data. One recovers a mobile number from ticket extra info, decrypting the
 * encrypted form when the plain one is empty. Two validate user input, report a FailMessage to an
 * optional callback when the check fails, and always return the check's result.
 */
package com.zenritec.sdk.lib.account.utils

import android.text.TextUtils
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.TicketExtraInfo
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.IFailInterface
import com.zenritec.sdk.lib.utils.AES256Cipher
import com.zenritec.sdk.lib.utils.IHCipherUtils
import com.zenritec.sdk.lib.utils.StringUtils

object IHAccountDataUtils {

    /**
     * 解密ExtraInfo手机号码
     */
    fun decodeExtraInfoMobile(ticketExtraInfo: TicketExtraInfo): String? {
        val mobile = ticketExtraInfo.mobile
        val safeMobile = ticketExtraInfo.safeMobile
        // The plain mobile wins whenever it is non-empty; safeMobile is decoded only when mobile
        // is empty and safeMobile is not. If both are empty, mobile is returned as it is, null or
        // empty.
        if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(safeMobile)) {
            return if (safeMobile != null) decodeMobile(safeMobile) else null
        }
        return mobile
    }

    fun decodeMobile(safeMobile: String) : String? {
        // The key comes from IHCipherUtils on every call. Any exception during decoding is printed
        // and null is returned instead.
        val paramKey = IHCipherUtils.generParameterKey()
        var mobile : String? = null
        try {
            mobile = AES256Cipher.AES_DecodeWithBase64(safeMobile, paramKey)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return mobile
    }

    fun checkPassword(psw: String?, iFailInterface: IFailInterface?): Boolean {
        val isCheck = StringUtils.isValidatePassword(psw)
        // With a null callback the failure is reported only through the false return value.
        if (!isCheck && iFailInterface != null) {
            val failMessage = FailMessage()
            failMessage.code = AccountErrorCode.ErrorCode_PASSWORD_INCORRECT_FORMAT
            failMessage.message = "Password requires 8-12 digits and letters"
            iFailInterface.onFailure(failMessage)
        }
        return isCheck
    }

    fun checkEmail(email: String?, iFailInterface: IFailInterface?): Boolean {
        val boolean = StringUtils.isValidateEmail(email)
        if (!boolean && iFailInterface != null) {
            val failMessage = FailMessage()
            failMessage.code = AccountErrorCode.ErrorCode_PARAM_ERROR
            failMessage.message = "Email format error"
            iFailInterface.onFailure(failMessage)
        }
        return boolean
    }

}
