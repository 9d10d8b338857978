/*
 * Drives an e-commerce checkout. After setActivity, startPay checks login, sets the app id for the
 * environment, creates an order through the repo when no order id exists, then hands off to
 * preparePay. preparePay sends WeChat QR payments to the shared third-party public API. For other
 * channels it asks the repo to prepare payment and passes the returned JSON to a channel-specific
 * payer. getH5PayChannels supplies the selectable channels from local storage.
 */
package com.zenritec.sdk.lib.pay.ecom.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.callback.ZenriTecPayRepoCallBack
import com.zenritec.sdk.lib.pay.callback.third.IPayThirdFactory
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo.PayChannelResult
import com.zenritec.sdk.lib.pay.ecom.ui.EcommercePayCashierFragment
import com.zenritec.sdk.lib.pay.model.ecom.EcomCreateOrder
import com.zenritec.sdk.lib.pay.model.ecom.EcommercePayBean
import com.zenritec.sdk.lib.pay.third.PayThirdFactory
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper

import android.text.TextUtils

import org.json.JSONObject

class EcommercePayCashierViewModel : ViewModel() {

    /**
     * Lateinit: startPay and preparePay read it, so setActivity must run first or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: FragmentActivity

    private var mEcommercePayCashierFragment: EcommercePayCashierFragment? = null

    /**
     * Builds the per-channel payer inside preparePay; setActivity initialises it with the
     * activity.
     */
    private var mThirdFactory: IPayThirdFactory = PayThirdFactory()

    private val mH5PayRepo: EcommercePayRepo = EcommercePayRepo()

    fun setActivity(activity: FragmentActivity) {
        this.mActivity = activity
        mThirdFactory.onCreate(mActivity)
    }

    fun setH5PayCashierFragment(ecommercePayCashierFragment: EcommercePayCashierFragment) {
        this.mEcommercePayCashierFragment = ecommercePayCashierFragment
    }

    fun startPay(
        ecommercePayBean: EcommercePayBean,
        payChannel: String,
        callback: ZenriTecPayCallback
    ) {
        // The cashier sheet, if set, is dismissed before any check, so it closes even when payment
        // fails early.
        mEcommercePayCashierFragment?.dismiss()
        //判断是否已登录
        if (!IHPayComponent.getInstance().isLoginStatus) {
            // Fails with code 1 before touching the order, so no order is created while logged
            // out.
            callback.onFailure(FailMessage(1, "is not login"))
            return
        }

        //设置订单的appID
        val ihEnvironmentComponent = IHEnvironmentComponent.getInstance()
        // isZenriTec selects app id 15; otherwise 115 is used, stored on the bean as a string.
        if (ihEnvironmentComponent.isZenriTec(mActivity)) {
            ecommercePayBean.ecomAppId = E_COM_APP_ID.toString()
        } else {
            ecommercePayBean.ecomAppId = E_COM_APP_ID_FOR_OVERSEAS.toString()
        }
        //是否已存在订单号，已存在直接使用 不存在需先创建订单
        if (!TextUtils.isEmpty(ecommercePayBean.orderId)) {
            // An existing order id skips creation, and the bean's current price and safe info are
            // sent unchanged.
            preparePay(ecommercePayBean, payChannel, callback)
        } else {
            mH5PayRepo.createOrder(ecommercePayBean, object : ZenriTecPayRepoCallBack<EcomCreateOrder> {
                override fun onFailure(failMessage: FailMessage) {
                    callback.onFailure(failMessage)
                }

                override fun onSuccess(data: EcomCreateOrder?) {
                    if (data != null) {
                        // Order id, amount and safe info from the server overwrite the bean, so
                        // preparePay works on the newly created order.
                        ecommercePayBean.orderId = data.order_id.toString()
                        ecommercePayBean.localPrice = data.amount.toString()
                        ecommercePayBean.safeInfo = data.safe_info
                        //创建订单成功，请求 prepare_pay 接口
                        preparePay(ecommercePayBean, payChannel, callback)
                    } else {
                        callback.onFailure(FailMessage(-1, "empty"))
                    }
                }
            })
        }

    }

    /**
     * 准备支付
     */
    fun preparePay(
        ecommercePayBean: EcommercePayBean,
        payChannel: String,
        callback: ZenriTecPayCallback
    ) {
        // The `or` evaluates both checks; QR is forced on a pad or when WeChat is not installed.
        val adapterQr = IHUtilHelper.getInstance().isPad() or !IHAppUtils.isWechatInstalled()
        // Because && binds tighter than ||, "wxqr" always takes the QR path, while "weixin" takes
        // it only when adapterQr is true. For example, "weixin" on a phone with WeChat installed
        // goes to the repo instead.
        if (payChannel == "wxqr" || payChannel == "weixin"
            && adapterQr
        ) {
            //扫码默认是微信
            ecommercePayBean.isEcommercePayment = false
            // The QR path passes "wxqr" and CONSUMABLE whatever payChannel was, with
            // ecommercePayment cleared first.
            val publicApi = IHPayComponent.getPayThirdPublicApi()
            publicApi.pay(
                mActivity, "wxqr", ecommercePayBean, ProductType.CONSUMABLE,
                callback
            )
        } else {
            mH5PayRepo.preparePay(
                ecommercePayBean,
                payChannel,
                object : ZenriTecPayRepoCallBack<String> {
                    override fun onSuccess(data: String?) {
                        if (data.isNullOrEmpty()) {
                            // A null or empty response fails with code -1 before any JSON parsing.
                            callback.onFailure(FailMessage(-1, "empty"))
                            return
                        }
                        try {
                            val json = JSONObject(data)
                            // A missing "code" defaults to -1, so such a response fails with its
                            // "message" or "unknown error".
                            val errorCode = json.optInt("code", -1)
                            if (errorCode == 0) {
                                // When the factory has no payer for the channel, the result is
                                // null and the call fails with ErrorCodeThirdChannelNotRegister.
                                val thirdPayApi = mThirdFactory.createThirdPay(payChannel)
                                if (thirdPayApi == null) {
                                    callback.onFailure(
                                        FailMessage(
                                            PayErrorCode.ErrorCodeThirdChannelNotRegister,
                                            PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister)
                                        )
                                    )

                                } else {
                                    // The payer receives the full raw response string, not the
                                    // parsed object.
                                    thirdPayApi.pay(
                                        mActivity,
                                        ecommercePayBean,
                                        data,
                                        callback,
                                    )
                                }
                            } else {
                                val errorMsg = json.optString("message", "unknown error")
                                callback.onFailure(FailMessage(errorCode, errorMsg))
                            }
                        } catch (t: Throwable) {
                            // Any throwable from JSON parsing or from the payer's pay call is
                            // turned into a code and message by the parser.
                            val parseException = ZenriTecNetExceptionParser.parseException(t)
                            callback.onFailure(
                                FailMessage(
                                    parseException.code,
                                    parseException.message
                                )
                            )
                        }
                    }

                    override fun onFailure(failMessage: FailMessage) {
                        callback.onFailure(failMessage)
                    }
                }
            )
        }
    }

    /**
     * Reads a JSON array of PayChannelResult under "h5_channels" in "app_extra" storage. When that
     * value is empty, a single WeChat entry is returned.
     */
    fun getH5PayChannels(): List<PayChannelResult> {
        val sp = IHSpStorage.getInstance("app_extra")
        val channels = sp.getString("h5_channels")
        if (!TextUtils.isEmpty(channels)) {
            val gson = Gson()
            return gson.fromJson(
                channels,
                object : TypeToken<ArrayList<PayChannelResult>>() {}.type
            )
        } else {
            return listOf(
                PayChannelResult(
                    "weixin",
                    "微信支付"
                )
            )
        }
    }

    companion object {
        //电商的appid_for_zenritec
        private const val E_COM_APP_ID = 15

        //电商的appid_for_overseas
        private const val E_COM_APP_ID_FOR_OVERSEAS = 115
    }

}
