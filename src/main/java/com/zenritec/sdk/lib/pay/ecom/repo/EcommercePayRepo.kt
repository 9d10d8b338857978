/*
 * The e-commerce cashier's server calls: the H5 pay channel list (kept under app_extra/h5_channels for the
 * cashier), order creation on the H5 commerce API and the pay prepare on the pay server (raw JSON to the caller).
 */
package com.zenritec.sdk.lib.pay.ecom.repo

import com.google.gson.Gson
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.api.PayApiService
import com.zenritec.sdk.lib.pay.callback.ZenriTecPayRepoCallBack
import com.zenritec.sdk.lib.pay.ecom.EcomPayUtils
import com.zenritec.sdk.lib.pay.model.ecom.EcomCreateOrder
import com.zenritec.sdk.lib.pay.model.ecom.EcommercePayBean
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EcommercePayRepo {

    /**
     * Gson fills these from reply keys that match the field names, pay_channel and pay_name.
     */
    class PayChannelResult(val pay_channel: String, val pay_name: String)

    fun getPayChannels() {
        PayApiService.getH5Service().getPayChannel().execute(object : ZenriTecResponseCallback<List<PayChannelResult?>?> {
            override fun onSuccess(data: List<PayChannelResult?>?) {
                // A null or empty list is not written, so the channel list stored earlier stays in
                // place. The list is stored as Gson JSON, including any null entries it holds.
                if (!data.isNullOrEmpty()) {
                    IHSpStorage.getInstance(EcomPayUtils.APP_EXTRA_INFO_SP_NAME)
                        .putString(EcomPayUtils.H5_PAY_CHANNEL, Gson().toJson(data))
                }
            }

            // A failed request is dropped with no callback and no change to storage, so the
            // cashier keeps whatever channel list was saved before.
            override fun onFail(failMessage: ZenriTecFailMessage) {
            }
        })
    }

    fun createOrder(bean: EcommercePayBean, callback: ZenriTecPayRepoCallBack<EcomCreateOrder>) {
        // The current user id and the app access token are read at call time, and the fifth
        // argument is always passed as null.
        PayApiService.getH5Service().appCreateOrder(
            bean.productId, IHPayComponent.getInstance().currentUserId,
            IHAccountComponent.getInstance().peekAppAccessToken(), bean.event, null, bean.addressid
        ).execute(object : ZenriTecResponseCallback<EcomCreateOrder?> {
            override fun onSuccess(data: EcomCreateOrder?) {
                callback.onSuccess(data)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                // Only code and message carry over from the network layer's message; its url,
                // result and exceptionSource are dropped.
                callback.onFailure(FailMessage(failMessage.code, failMessage.message))
            }
        })
    }

    fun preparePay(bean: EcommercePayBean, payChannel: String, callback: ZenriTecPayRepoCallBack<String>) {
        // ecomAppId and localPrice are converted with toInt() before the request is built. The
        // answer is taken as raw text (Call<String>) and is not parsed here.
        PayApiService.getService().payPrepareEcomSafe(
            IHAccountComponent.getInstance().peekAppAccessToken(), IHPayComponent.getInstance().currentUserId,
            bean.ecomAppId.toInt(), payChannel, bean.orderId, bean.productId, bean.quantity, bean.country,
            bean.currency, bean.localPrice.toInt(), bean.productName, bean.productDesc, bean.safeInfo, null
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Every HTTP answer goes to onSuccess. For a status outside 2xx, Retrofit's body()
                // is null, so the caller gets onSuccess(null) rather than a failure.
                callback.onSuccess(response.body())
            }

            // This is reached for transport errors or failed conversion. The throwable is turned
            // into a code and message by ZenriTecNetExceptionParser, and those two fields become
            // the FailMessage.
            override fun onFailure(call: Call<String>, t: Throwable) {
                val failMessage = ZenriTecNetExceptionParser.parseException(t)
                callback.onFailure(FailMessage(failMessage.code, failMessage.message))
            }
        })
    }
}
