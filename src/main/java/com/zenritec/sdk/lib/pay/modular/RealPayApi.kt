/*
 * Implements IPayFunctionApi in two ways. It queries an order's payment status through
 * PayApiService, either once or in a polling loop. It also requests a "wxqr" prepare-order result
 * and turns its code URL into a QR bitmap. The polling path is driven by mCheckPayStateMap.
 * startCheckPayStateLoop marks an order id true. loopCheckPayState then reschedules itself on the
 * main thread after each unpaid or failed response, as long as that mark exists. The stop methods
 * remove the mark and also cancel the pending delayed task keyed by the same order id. Results
 * reach callers only through the optional callbacks, and nothing is reported when a callback is
 * null.
 */
package com.zenritec.sdk.lib.pay.modular

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.gson.Gson
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.api.PayApiService
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.PayStatus
import com.zenritec.sdk.lib.pay.callback.IPayFunctionApi
import com.zenritec.sdk.lib.pay.callback.IPrepareOrderCallback
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback
import com.zenritec.sdk.lib.pay.model.PayQrcodebean
import com.zenritec.sdk.lib.pay.model.PrepareOrderQr
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import com.zenritec.sdk.lib.pay.util.PayUtils
import com.zenritec.sdk.lib.qrcode.IHQrComponent
import com.zenritec.sdk.lib.qrcode.callback.ZenriTecQrCreateCallback
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager
import com.zenritec.sdk.lib.utils.IHThreadUtils
import java.util.concurrent.TimeUnit

/**
 * 支付api类的具体实现
 */
class RealPayApi:IPayFunctionApi {

    /**
     * 保存需要轮询查询支付状态的订单id
     */
    private val mCheckPayStateMap = HashMap<String,Boolean>()

    /**
     * 查询支付状态
     * @param orderId 订单id
     * @param payCallback 支付回调
     */
    override fun checkPayState(orderId: String?, payCallback: ZenriTecPayCallback?) {
        // Queries once with the current user's id. Each response leads to a single success or
        // failure callback, and a null orderId is passed to queryPayStatus unchanged.
        val userId = IHPayComponent.getInstance().currentUserId
        val call = PayApiService.getService().queryPayStatus(userId,orderId,null)
        call.execute(object :ZenriTecResponseCallback<QueryOrderStatus>{
            override fun onSuccess(data: QueryOrderStatus?) {
                if(data != null){
                    val payStatus = data.status
                    // Only status 1 counts as paid. Any other value, including null, falls through
                    // to the failure branch with code -1. For example, status 0 gives the message
                    // "pay failure, pay status is 0".
                    if(payStatus != null && payStatus == 1){
                        //支付成功
                        payCallback?.let {
                            val resultMessage = PayResultMessage()
                            resultMessage.orderId = orderId
                            resultMessage.code = "0"
                            resultMessage.msg = "支付成功"
                            it.onSuccess(resultMessage)
                        }
                        PayStatusLogManager.addPayRepoLog("wxqr","","","",PayStatus.PAY_STATUS_RETURN_SDK_SUCCESS,"","支付成功")
                        // Returning here stops the failure branch below from also firing after
                        // success has been reported.
                        return
                    }
                }
                payCallback?.let {
                    val failMessage = FailMessage()
                    failMessage.code = -1
                    if(data != null){
                        failMessage.message = "pay failure, pay status is ${data.status}"
                    }else{
                        failMessage.message = "pay failure, pay result is null"
                    }
                    it.onFailure(failMessage)
                }
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                payCallback?.let {
                    it.onFailure(PayUtils.failMessageTransfer(failMessage))
                }
            }
        })
    }

    /**
     * 开始循环查询订单状态
     * @param orderId 订单id
     * @param interval 间隔时长，单位为参数intervalUnit指定的时间单位
     * @param intervalUnit 时间单位
     * @param payCallback 回调
     */
    override fun startCheckPayStateLoop(orderId: String,interval:Int,intervalUnit:TimeUnit?,payCallback: ZenriTecPayCallback?) {
        //保存需要轮询查询支付状态的订单id到一个结合中
        mCheckPayStateMap[orderId] = true
        // The map entry must be set before the first query, because the reschedule checks inside
        // loopCheckPayState read it to decide whether to continue.
        loopCheckPayState(orderId,interval,intervalUnit,payCallback)
    }

    /**
     * 循环请求，查询订单支付状态，指定时间间隔递归请求直到支付成功或循环被停止
     * @param orderId 订单id
     * @param interval 间隔时长，单位为参数intervalUnit指定的时间单位
     * @param intervalUnit 时间单位
     * @param payCallback 支付回调
     */
    fun loopCheckPayState(orderId: String,interval:Int,intervalUnit:TimeUnit?,payCallback: ZenriTecPayCallback?){
        val userId = IHPayComponent.getInstance().currentUserId
        val call = PayApiService.getService().queryPayStatus(userId,orderId,null)
        call.execute(object :ZenriTecResponseCallback<QueryOrderStatus>{
            override fun onSuccess(data: QueryOrderStatus?) {
                // A paid result reports success and schedules nothing, so the loop ends here.
                // Unpaid results and request failures never reach payCallback and only trigger
                // another round.
                if(data != null && data.status != null && data.status == 1){
                    //支付成功
                    payCallback?.let {
                        val resultMessage = PayResultMessage()
                        resultMessage.orderId = orderId
                        resultMessage.code = "0"
                        resultMessage.msg = "支付成功"
                        it.onSuccess(resultMessage)
                    }
                    PayStatusLogManager.addPayRepoLog("wxqr","","","",PayStatus.PAY_STATUS_RETURN_SDK_SUCCESS,"","支付成功")
                }else{
                    //使用mCheckPayStateMap控制循环停止
                    val status = mCheckPayStateMap[orderId]
                    // Rescheduling happens only while the order is still marked true. Once a stop
                    // method removes the entry, a response that arrives late ends the loop instead
                    // of starting a new round.
                    if(status != null && status){
                        // The delay is interval converted by intervalUnit, so interval 3 with
                        // TimeUnit.SECONDS waits 3000 ms. intervalUnit must be non-null here or
                        // the !! throws. The order id is passed as the key the stop methods later
                        // give to IHThreadUtils.remove.
                        IHThreadUtils.executeInMainThreadWithDelay(orderId,{
                            loopCheckPayState(orderId,interval,intervalUnit,payCallback)
                        }, intervalUnit!!.toMillis(interval.toLong()))
                    }
                }
            }

            // A failed request is treated like an unpaid one. It is retried after the same delay
            // while the order stays marked, and payCallback is not told.
            override fun onFail(failMessage: ZenriTecFailMessage) {
                val status = mCheckPayStateMap[orderId]
                if(status != null && status){
                    IHThreadUtils.executeInMainThreadWithDelay(orderId,{
                        loopCheckPayState(orderId,interval,intervalUnit,payCallback)
                    }, intervalUnit!!.toMillis(interval.toLong()))
                }
            }
        })
    }

    /**
     * 停止循环
     * @param orderId 订单id
     */
    override fun stopCheckPayStateLoop(orderId: String) {
        //从map中移除，执行循环判断时判断取不到值就停止了，移除时要把指定定时任务同时移除
        mCheckPayStateMap.remove(orderId)
        // Removing the map entry alone would still let an already scheduled round run and issue
        // one more query. Cancelling the task keyed by orderId prevents that.
        IHThreadUtils.remove(orderId)
    }

    /**
     * 移除所有支付定时状态查询任务
     */
    override fun stopCheckAllPayStates() {
        // Cancels every scheduled task by its order id and then clears the map. After this,
        // neither queued rounds nor responses still in flight can start a new round.
        if(mCheckPayStateMap.isNotEmpty()){
            mCheckPayStateMap.entries.forEach {
                IHThreadUtils.remove(it.key)
            }
            mCheckPayStateMap.clear()
        }
    }

    /**
     * 获取支付二维码
     * @param payEneity 支付信息参数
     * @param size 二维码尺寸
     * @param callback 获取二维码的回调
     */
    override fun getWXPayQRCode(payEneity: PayEneity?, size: Int, callback: ZenriTecGetQRCallback?) {
        // A null payEneity returns without calling callback, so the caller receives no result at
        // all.
        if(payEneity == null){
            return
        }
        // productId and orderId are copied into locals before the asynchronous request. The QR
        // result therefore carries the values present when the request was made.
        val productId = payEneity.productId
        val orderId = payEneity.orderId
        val payType = "wxqr"
        // The prepare-order request uses payType "wxqr" and returns a raw string, which this
        // method parses itself.
        PayUtils.prepareOrderRequest(payType,payEneity,null,null,object:IPrepareOrderCallback<String>{
            override fun onSuccess(data: String) {
                // An empty response string is reported as failure -1 with "result is null", before
                // any JSON parsing.
                if(TextUtils.isEmpty(data)){
                    callback?.let {
                        val failMessage = FailMessage()
                        failMessage.code = -1
                        failMessage.message = "result is null"
                        it.onFailure(failMessage)
                    }
                    return
                }
                try{
                    // Gson parse errors, and any other exception in this block, are caught below
                    // and reported as failure -1 with the exception text.
                    val prepareOrderQr: PrepareOrderQr = Gson().fromJson(data,PrepareOrderQr::class.java)
                    // A QR code is made only when the response is marked successful, has a result
                    // and has a non-empty code_url. Otherwise the response's own code and message
                    // are passed to the callback.
                    if(prepareOrderQr.isSuccess && prepareOrderQr.result != null && !TextUtils.isEmpty(prepareOrderQr.result.code_url)){
                        //ts变量局部化
                        val tsLocal = prepareOrderQr.result.expires_ts
                        // The code URL is rendered at the requested size. The callback then
                        // receives the file path, the bitmap, the locally copied expires_ts and
                        // the captured product and order ids.
                        IHQrComponent.getInstance().createQrCode(prepareOrderQr.result.code_url,size,object: ZenriTecQrCreateCallback {
                            override fun onResult(qrPath: String, qrBitmap: Bitmap) {
                                callback?.let {
                                    val qrcodebean = PayQrcodebean()
                                    qrcodebean.qrPath = qrPath
                                    qrcodebean.qrBitmap = qrBitmap
                                    qrcodebean.expiresTS = tsLocal
                                    qrcodebean.productId = productId
                                    qrcodebean.orderId = orderId
                                    it.onSuccess(qrcodebean)
                                }
                            }
                        })
                    }else{
                        callback?.let{
                            val failMessage = FailMessage()
                            failMessage.code = prepareOrderQr.code
                            failMessage.message = prepareOrderQr.message
                            it.onFailure(failMessage)
                        }
                    }
                }catch (e:Exception){
                    callback?.let{
                        val failMessage = FailMessage()
                        failMessage.code = -1
                        failMessage.message = "发生异常：$e"
                        it.onFailure(failMessage)
                    }
                }
            }

            override fun onFailed(failMessage: ZenriTecFailMessage) {
                //日志上报
                PayStatusLogManager.addPayRepoLog(payType,payEneity.productId,payEneity.orderId,payEneity.getQuantityStr(),PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL,payEneity.getLocalPrice(),failMessage.message)
                callback?.let {
                    it.onFailure(PayUtils.failMessageTransfer(failMessage))
                }
            }
        })
    }

}
