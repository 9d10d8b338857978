/*
 * Declares the payment operations the pay component exposes: single or looping order-status checks
 * (stoppable per order or all at once), QR code retrieval, channel payment with or without an
 * explicit product type, QR-channel payment with URL and result callbacks, and cancelling or
 * manually restarting QR polling. Every method returns Unit, so results reach callers only through
 * the callback parameters.
 */
package com.zenritec.sdk.lib.pay

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.IHPayType
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback
import java.util.concurrent.TimeUnit

/**
 * Combines the lifecycle contract of IComponent and the third-party pay operations of
 * IHPublicThirdPayApi with the methods below, so IHPayComponent implements them all through one
 * type. Many parameters are nullable. IHPayComponent, for instance, reports a null activity, an
 * empty payType or a null payEneity as failure code ErrorCode_PARAM_ERROR through the callback
 * instead of throwing.
 */
interface IHPublicPayApi : IComponent, IHPublicThirdPayApi {
    /**
     * 检查某笔订单支付状态，并通过回调返回支付结果
     * @param orderId 订单编号
     * @param payCallback 支付结果回调
     */
    fun checkPayState(orderId: String?, payCallback: ZenriTecPayCallback?)

    /**
     * 循环检查订单支付状态
     * @param orderId 支付订单
     * @param interval 轮询间隔时长
     * @param intervalUnit 轮询时间单位
     * @param payCallback  支付结果回调
     */
    fun startCheckPayStateLoop(orderId: String, interval: Int, intervalUnit: TimeUnit?, payCallback: ZenriTecPayCallback?)

    /**
     * 停止循环检查订单支付状态
     * @param orderId 待停止检查的订单编号
     */
    fun stopCheckPayStateLoop(orderId: String)

    /**
     * 停止所有订单状态的检查
     */
    fun stopCheckAllPayStates()

    /**
     * 获取微信支付二维码
     *
     * @param payEneity 商品信息
     * @param size 二维码尺寸
     * @param callback 回调监听
     */
    fun getWXPayQRCode(payEneity: PayEneity?, size: Int, callback: ZenriTecGetQRCallback?)

    /**
     * 发起支付
     * @param payType 支付类型
     * @param payEneity 商品信息
     * @param callback 支付结果回调
     */
    fun payWithChannel(activity: FragmentActivity?, @IHPayType.Channel payType: String?, payEneity: PayEneity?, callback: ZenriTecPayCallback?)

    /***
     * 按商品类型发起支付
     * @param payType 支付类型
     * @param payEneity 商品信息
     * @param productType 商品类型
     * @param callback 支付结果回调
     */
    fun payWithChannel(activity: FragmentActivity?, @IHPayType.Channel payType: String?, payEneity: PayEneity?, productType: ProductType?, callback: ZenriTecPayCallback?)

    /**
     * 启动扫码支付
     *
     * @param payType   支付类型
     * @param payEneity 商品信息
     * @param callback  支付结果回调
     */
    fun payWithQRChannel(activity: FragmentActivity?, @IHPayType.Channel payType: String?, payEneity: PayEneity?, productType: ProductType?, urlCallback: ZenriTecPollingPayUrlCallback?, callback: ZenriTecPayCallback?, termUnit: String?)

    /**
     * 取消扫码支付发起过程
     */
    fun cancelQRPayPolling()

    /***
     * 手动触发支付状态轮询
     */
    fun manualStartQRPayPoll(orderId:String,  expireTs:Long, callback: ZenriTecPayStatusCallback)
}
