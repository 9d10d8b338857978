/*
 * Reports a shortened OTT login link on success, or an ZenriTecFailMessage on failure.
 */
package com.zenritec.sdk.lib.account.callback.qrcode

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage

/**
 * OTT登录链接转短链 接口
 */
interface IOTTUrlToShortCallback {


    fun onSuccess(shortUrl: String)


    fun onFailure(failMessage: ZenriTecFailMessage)
}
