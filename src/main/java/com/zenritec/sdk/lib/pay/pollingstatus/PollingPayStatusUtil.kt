/*
 * Polls the server for an order's payment status at a fixed interval until payment succeeds, a
 * request fails, the time runs out or polling is cancelled. startPolling works out the seconds
 * left before payExpireTs using server time, then starts a CountDownTimer whose ticks each send
 * one status query. A success status or a failed request reports to the caller's callback and
 * stops the timer through cancelPolling. The timer and flags live on a shared singleton, so only
 * one polling session runs at a time.
 */
package com.zenritec.sdk.lib.pay.pollingstatus

import android.os.CountDownTimer
import android.text.TextUtils

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.api.PayApiService
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 *
 *@ClassName  PollingPayStatusUtil
 *@Description 按固定间隔轮询支付状态
 *
 */
internal object PollingPayStatusUtil {

    /**
     * Holds the running timer; it is nulled on finish or cancel so the next start builds a new
     * one.
     */
    private var countDownTimer:CountDownTimer? = null

    /**
     * Set at start and cleared by cancelPolling or when the timer runs out.
     */
    var isPolling:Boolean = false

    // 支付成功状态码
    val PAY_STATUS_SUCCESS = 1

    /**
     * Poll interval in seconds; it is also the minimum time left that is needed to start polling.
     */
    val interval = 5

    /**
     * Expiry in the same units as server time; 0 means unset and makes startPolling fail at once.
     */
    var payExpireTs:Long = 0L

    var pollingPayUrlCallback: ZenriTecPollingPayUrlCallback? = null

    var termUnit:String? = null

    /**
     * 开始轮询，支付未过期且剩余时间不少于一个轮询间隔时才启动
     */
    fun startPolling(orderId: String, callback: ZenriTecPayStatusCallback) {
        isPolling = true
        val currentServerTime = TimeUtils.getCurrentServerTime()
        val expireTs = payExpireTs
        // The difference is treated as seconds: expiry 1000 and server time 970 give a 30000 ms
        // timer ticking every 5000 ms, while 3 seconds left fails with code ErrorCodePayTimeOut.
        if (expireTs > 0L && expireTs > currentServerTime && expireTs - currentServerTime >= interval) {
            startCountDown(orderId, expireTs - currentServerTime, callback)
        } else {
            callback.onFailure(FailMessage(PayErrorCode.ErrorCodePayTimeOut, "检查支付状态超时"))
        }
    }

    private fun startCountDown(orderId: String,continued: Long,callback: ZenriTecPayStatusCallback) {
        // An existing timer is cancelled so the new order, duration and callback are used.
        countDownTimer?.cancel()
        countDownTimer = null
        if (null == countDownTimer) {
            countDownTimer = object :
                CountDownTimer(continued * 1000, interval * 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    checkPayStatus(orderId, callback)
                }

                override fun onFinish() {
                    // When time expires the callback is told that the status check timed out.
                    countDownTimer = null
                    isPolling = false
                    callback.onFailure(FailMessage(PayErrorCode.ErrorCodePayTimeOut, "检查支付状态超时"))
                }

            }
        }

        countDownTimer?.start()
    }

    private fun checkPayStatus(orderId:String, callback: ZenriTecPayStatusCallback) {
        // An empty order id sends no request, so that tick does nothing.
        if (TextUtils.isEmpty(orderId)) {
            return
        }

        PayApiService.getService().queryPayStatus(IHPayComponent.getInstance().currentUserId,orderId,null).execute(
                object : ZenriTecResponseCallback<QueryOrderStatus> {
                    override fun onSuccess(data: QueryOrderStatus?) {
                        if (data != null) {
                            val status = data.status
                            // Any other status, or a null body, keeps polling until the next tick.
                            if (status != null && PAY_STATUS_SUCCESS == status) {
                                //支付成功
                                callback.onSuccess()
                                cancelPolling()
                            }
                        }
                    }

                    // A failed request ends polling instead of retrying on the next tick.
                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        callback.onFailure(FailMessage(failMessage.code, failMessage.message))
                        cancelPolling()
                    }
                })


    }

    /**
     * 取消轮询
     */
    fun cancelPolling() {
        // Cancelling the timer stops further ticks; a request already in flight can still call
        // back.
        isPolling = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
