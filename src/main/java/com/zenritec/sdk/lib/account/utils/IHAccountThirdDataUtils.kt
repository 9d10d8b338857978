/*
 * Copies a third-party login's openId, unionId, access token and token code from ThirdInfo into a
 * new ResultMessage with code 0; no field is checked or changed.
 */
package com.zenritec.sdk.lib.account.utils

import com.zenritec.sdk.lib.account.model.ThirdInfo
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

object IHAccountThirdDataUtils {
    fun createResultMessageByThirdInfo(thirdInfo: ThirdInfo): ResultMessage {
        val resultMessage = ResultMessage()
        resultMessage.code = 0
        resultMessage.openId = thirdInfo.openid
        resultMessage.unionId = thirdInfo.unionid
        resultMessage.token = thirdInfo.accessToken
        resultMessage.tokenCode = thirdInfo.tokenCode
        return resultMessage
    }
}
