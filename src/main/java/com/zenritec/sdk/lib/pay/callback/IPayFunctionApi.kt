/*
 * Contract for fetching a pay QR code of a given size and for checking an order's pay state. The
 * check runs either once or as a repeating loop keyed by order id, and loops can be stopped singly
 * or all at once.
 */
package com.zenritec.sdk.lib.pay.callback

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback

import java.util.concurrent.TimeUnit

interface IPayFunctionApi {

    fun getWXPayQRCode(payEneity: PayEneity?, size: Int, callback: ZenriTecGetQRCallback?)

    fun checkPayState(orderId: String?, payCallback: ZenriTecPayCallback?)

    fun startCheckPayStateLoop(orderId: String,
                               interval: Int,
                               intervalUnit: TimeUnit?,
                               payCallback: ZenriTecPayCallback?)

    fun stopCheckAllPayStates()

    fun stopCheckPayStateLoop(orderId: String)

}
