/*
 * Exposes payment actions to web pages through the JS bridge. Each annotated method reads its
 * arguments from the query parameters of the bridge Uri, calls the pay component or its
 * third-party API, and answers through the IHWebKitCallbackHandler it was given. The purchase
 * flows (h5_pay and pay/buy) send both outcomes through sendBuyResult, which waits 500 ms on the
 * main thread and may bring the SDK task forward before replying. The query actions reshape
 * SkuDetails into the SkuDetail and Payment classes that go back to the page. Nearly every method
 * casts the Context to Activity, FragmentActivity or AppCompatActivity, so callers must pass an
 * activity context.
 */
package com.zenritec.sdk.lib.pay.webkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecSupportSubscriptionCallback
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.SkuDetails
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.ecom.ui.EcommercePayCashierFragment
import com.zenritec.sdk.lib.pay.ecom.viewmodel.EcommercePayCashierViewModel
import com.zenritec.sdk.lib.pay.model.ecom.EcommercePayBean
import com.zenritec.sdk.lib.pay.ui.WxH5PayActivity
import com.zenritec.sdk.lib.pay.util.IHPayWebkitUtils
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.widget.manage.IHActivityManager

/**
 *
 *webkit 支付模块
 *
 */

@WebKitModule
class IHWebKitPayModule {
    /**
     *
     * H5支付是从自己平台购买
     *
     */
    @WebKitJSMethod(action = "h5_pay")
    fun h5Pay(context : Context, uri: Uri,callback: IHWebKitCallbackHandler) {
        // Builds the order from query parameters. The quantity parameter must be present and
        // numeric, because the non-null assertion and toInt throw otherwise. A missing event
        // becomes "", and a missing or empty address_id leaves addressid at the EcommercePayBean
        // default.
        val h5PayBean = EcommercePayBean().apply {
            this.productId = uri.getQueryParameter("product_id")
            this.productName = uri.getQueryParameter("product_name")
            this.productDesc = uri.getQueryParameter("product_desc")
            this.localPrice = uri.getQueryParameter("price")
            this.quantity = uri.getQueryParameter("quantity")!!.toInt()
            this.event = uri.getQueryParameter("event") ?: ""
            var addressId = uri.getQueryParameter("address_id") ?: ""
            if (!TextUtils.isEmpty(addressId)){
                this.addressid = addressId
            }
        }

        // Both outcomes report the same product id. Failure sends status 1 with the channel's code
        // and message, and success sends status 0, code 0 and "success". The error_code key in the
        // data map repeats that status for the page.
        val payCallback = object : ZenriTecPayCallback {
            override fun onFailure(failMessage: FailMessage?) {
                (context as Activity).sendBuyResult(callback, mapOf(
                    "product_id" to (h5PayBean.productId ?: ""),
                    "failed_product_ids" to listOf(h5PayBean.productId),
                    "error_code" to 1,
                ), 1, failMessage?.code, failMessage?.message)
            }

            override fun onSuccess(result: PayResultMessage?) {
                (context as Activity).sendBuyResult(callback, mapOf(
                    "product_id" to (h5PayBean.productId ?: ""),
                    "succeed_product_ids" to listOf(h5PayBean.productId),
                    "error_code" to 0,
                ), 0, 0,"success")
            }
        }

        //如果只有一个支付渠道，那么就不需要选择支付渠道
        val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance((context as Activity).application).create(EcommercePayCashierViewModel::class.java)
        // When there is exactly one channel, payment starts on it directly. With zero or several
        // channels, the cashier fragment is shown instead.
        val payChannels = viewModel.getH5PayChannels()
        if (payChannels.size == 1) {//只有1个渠道直接支付，不采用自建收银台
            // The view model comes from the application-level factory, so it is not tied to this
            // activity. The activity is handed to it here, before startPay runs.
            viewModel.setActivity(context as FragmentActivity)
            viewModel.startPay(h5PayBean, payChannels[0].pay_channel, payCallback)
        } else {
            // 多个渠道时弹出收银台，由用户选择支付渠道
            val cashierFragment = EcommercePayCashierFragment(h5PayBean,payCallback)
            // The fragment manager is taken from an AppCompatActivity, so this branch requires
            // that type of context.
            cashierFragment.show(((context as AppCompatActivity).supportFragmentManager),"h5pay")
        }
    }

    @WebKitJSMethod(action = "pure_h5_pay")
    fun pureH5Pay(context: Context, uri: Uri, callback: IHWebKitCallbackHandler){
        // The URL and handler are stored through static setters on WxH5PayActivity before it is
        // launched. A missing url is stored as "". This method never calls the callback itself;
        // the handler is passed on for the launched activity.
        val urlString = uri.getQueryParameter("url") ?: ""
        WxH5PayActivity.wxPayUrl = urlString
        WxH5PayActivity.webKitCallbackHandler = callback
        context.startActivity(Intent(context, WxH5PayActivity::class.java))
    }

    /**
     *
     * 支付接口 统一接口
     *
     */

    @WebKitJSMethod(action = "pay/buy")
    fun buy(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        // Every parameter is nullable and is forwarded as read, without validation.
        val productId = uri.getQueryParameter("product_id")
        val orderId = uri.getQueryParameter("order_id")
        val payChannel = uri.getQueryParameter("pay_channel")
        val safeInfo = uri.getQueryParameter("safe_info")
        val price = uri.getQueryParameter("price")
        val name = uri.getQueryParameter("title")
        val desc = uri.getQueryParameter("description")
        val isEcom = uri.getQueryParameter("is_ecom")
        val currency = uri.getQueryParameter("currency");
        val productTypeStr = uri.getQueryParameter("product_type");
        // E-commerce payment is enabled only when is_ecom is exactly "1". The currency is set only
        // when it is non-empty, so the entity's default is kept otherwise.
        val payInfo = PayEneity(productId, name, desc, 1, orderId,price).also {
            it.setSafeInfo(safeInfo)
            it.setEcommercePayment(isEcom != null && isEcom == "1")
            if(!TextUtils.isEmpty(currency)){
                it.setCurrency(currency);
            }
        }

        // 计算 productType
        val productType = IHPayWebkitUtils.stringToProductType(productTypeStr)

        // pay_channel may be null here and is handed to payWithChannel unchanged.
        IHPayComponent.getInstance().payWithChannel(context as FragmentActivity?,payChannel,payInfo,productType,object : ZenriTecPayCallback {
            override fun onFailure(failMessage: FailMessage?) {
                (context as Activity).sendBuyResult(callback, mapOf(
                    "product_id" to (productId ?: ""),
                    "failed_product_ids" to listOf(productId),
                    "succeed_payments" to emptyList<Payment>(),
                    "error_code" to 1,
                ), 1, failMessage?.code, failMessage?.message)
            }

            // On success, succeed_payments holds one Payment that carries the result's deliver
            // status. On failure, it is an empty list.
            override fun onSuccess(result: PayResultMessage) {
                (context as Activity).sendBuyResult(callback, mapOf(
                    "product_id" to (productId ?: ""),
                    "succeed_product_ids" to listOf(productId),
                    "succeed_payments" to listOf(Payment(productId, result.deliverStatus)),
                    "error_code" to 0,
                ), 0,0, "success")
            }
        })
    }

    /**
     * Extension on the Activity that started the purchase; its taskId is compared with the
     * foreground activity's task. The callback runs 500 ms later on the main thread. If the
     * current activity belongs to a different task, the SDK task is moved to the front first, so
     * the page receives the result with the SDK in the foreground.
     */
    private fun Activity.sendBuyResult(
        callback: IHWebKitCallbackHandler, data: Map<Any, Any?>, status: Int,code: Int?, message: String?,
    ) {
        // 延时500ms后在主线程回调，必要时先把SDK任务栈切回前台
        IHThreadUtils.executeInMainThreadWithDelay({
            val currentActivity = IHActivityUtils.getCurrentActivity()
            // A null current activity skips the task switch and goes straight to the callback.
            if (currentActivity != null && currentActivity.taskId != taskId) {
                IHActivityManager.getInstance().moveSdkTaskToFront()
            }
            callback.invokeCallback(data, status,code, message)
        }, 500)

    }

    @WebKitJSMethod(action = "pay/get_product_info")
    fun getProductInfo(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val productIdsStr = uri.getQueryParameter("product_ids")
        // product_ids must be a JSON array of strings, for example ["a","b"]. Gson parses it into
        // the list passed to querySkuDetails.
        val productIds: List<String>? = Gson().fromJson(productIdsStr, object : TypeToken<List<String>>() {}.type)
        if (productIds == null) {
            callback.invokeFailCallback(
                PayErrorCode.PayCode.InvalidProductId,
                "productIds is null."
            )
            return
        }
        val productTypeStr = uri.getQueryParameter("product_type");
        val productType = IHPayWebkitUtils.stringToProductType(productTypeStr)
        IHPayComponent.getPayThirdPublicApi().querySkuDetails(context as FragmentActivity, productIds, productType,
            object : ZenriTecQuerySkuCallback {
                // Errors from the SKU query pass their code and message through unchanged.
                override fun onError(code: Int, message: String?) {
                    callback.invokeFailCallback(code, message)
                }

                override fun onResult(skuLists: List<SkuDetails>?) {
                    val results = mutableMapOf<Any, Any>()
                    val products = mutableListOf<SkuDetail>()
                    // Micros divided by 10000 gives cents. For example, 4990000 micros (4.99)
                    // becomes 499. Several SkuDetail fields are filled with "" because SkuDetails
                    // supplies no source for them. A null skuLists still yields an empty products
                    // list.
                    skuLists?.map { skuDetails ->
                        products.add(
                            SkuDetail(
                                skuDetails.priceCurrencyCode,
                                skuDetails.description,
                                skuDetails.priceAmountMicros / 10000,//微单位转换为分
                                skuDetails.price,
                                skuDetails.sku,
                                skuDetails.country,
                                skuDetails.title,
                                skuDetails.type,
                                skuDetails.subPeriod,
                                "",
                                "",
                                skuDetails.subSpecialPeriodCycles,
                                skuDetails.subSpecialPeriod,
                                "",
                                skuDetails.subSpecialPriceMicros / 10000,//微单位转换为分
                                skuDetails.subSpecialPrice,
                            )
                        )
                    }
                    // The page always receives a map with a products key, even when the list is
                    // empty.
                    results["products"] = products
                    callback.invokeSuccessCallback(results)
                }
            })
    }

    @WebKitJSMethod(action = "pay/restore")
    fun restore(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        // Restores all purchases and maps each purchase to a Payment of skuId and deliver status.
        // The status argument is always 0, and resultCode and message carry the outcome, so the
        // page must inspect the code.
        IHPayComponent.getPayThirdPublicApi().resumeAllPurchases(context as FragmentActivity) { resultCode, message, productIds, payments, _ ->
            val gearPayments = mutableListOf<Payment>()
            payments?.map { purchases ->
                gearPayments.add(Payment(purchases.skuId, purchases.deliverStatus))
            }
            callback.invokeCallback(mapOf(
                "succeed_product_ids" to productIds,
                "succeed_payments" to gearPayments
            ), 0,resultCode, message)
        }
    }

    @WebKitJSMethod(action = "pay/get_product_price_with_rate")
    fun getProductPriceWithRate(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        // Wraps the single product_id into a one-element list, because querySkuDetails takes a
        // list.
        val productIds : List<String>  = object : ArrayList<String>() {
            init {
                uri.getQueryParameter("product_id")?.let { add(it) }
            }
        }
        // scale stays a string until it is used. rate is parsed as a Double when present.
        val scale = uri.getQueryParameter("scale")
        val rate = uri.getQueryParameter("rate")?.toDouble()
        val productTypeStr = uri.getQueryParameter("product_type");

        // Without a rate there is nothing to convert, so the method fails early with
        // InvalidProductId and never queries.
        if (rate == null || productIds.isEmpty()) {
            callback.invokeFailCallback(
                PayErrorCode.PayCode.InvalidProductId,
                "rate or productId is null."
            )
            return
        }
        val productType = IHPayWebkitUtils.stringToProductType(productTypeStr)
        IHPayComponent.getPayThirdPublicApi().querySkuDetails(context as FragmentActivity, productIds, productType,
            object : ZenriTecQuerySkuCallback {
                override fun onError(code: Int, message: String?) {
                    callback.invokeFailCallback(code, message)
                }

                override fun onResult(skuLists: List<SkuDetails>?) {
                    // An empty or null result is reported as InvalidProductId rather than as
                    // success with no price.
                    if (skuLists.isNullOrEmpty()) {
                        callback.invokeFailCallback(PayErrorCode.PayCode.InvalidProductId,"sku list is empty")
                        return
                    }
                    // Only the first SKU is used, matching the one id that was requested.
                    val skuDetails = skuLists[0]
                    // The call without a scale uses priceStringWithRate's own default precision.
                    // When scale is given, it is parsed as an Int.
                    val price: String =
                        if (scale == null) skuDetails.priceStringWithRate(rate)
                        else skuDetails.priceStringWithRate(rate, scale.toInt())
                    callback.invokeSuccessCallback(
                        mapOf(
                            "price" to price
                        )
                    )
                }
            })
    }

    @WebKitJSMethod(action = "pay/get_product_price_with_price")
    fun getProductPriceWithPrice(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val productIds : List<String>  = object : ArrayList<String>() {
            init {
                uri.getQueryParameter("product_id")?.let { add(it) }
            }
        }
        val productTypeStr = uri.getQueryParameter("product_type");
        // price must parse as a Double. A missing price fails before any query is made.
        val price = uri.getQueryParameter("price")?.toDouble()

        if (price == null) {
            callback.invokeFailCallback(
                PayErrorCode.PayCode.InvalidProductId,
                "price is null."
            )
            return
        }
        val productType = IHPayWebkitUtils.stringToProductType(productTypeStr)
        IHPayComponent.getPayThirdPublicApi().querySkuDetails(context as FragmentActivity, productIds, productType,
            object : ZenriTecQuerySkuCallback {
                override fun onError(code: Int, message: String?) {
                    callback.invokeFailCallback(code, message)
                }

                override fun onResult(skuLists: List<SkuDetails>?) {
                    if (skuLists.isNullOrEmpty()) {
                        callback.invokeFailCallback(PayErrorCode.PayCode.InvalidProductId,"sku list is empty")
                        return
                    }
                    val skuDetails = skuLists[0]
                    // Inside its own initializer, the new price name is not yet in scope. The
                    // argument therefore refers to the Double parsed from the query, not to this
                    // String.
                    val price: String? = skuDetails.priceStringWithPrice(price)
                    callback.invokeSuccessCallback(
                        mapOf(
                            "price" to price
                        )
                    )
                }
            })
    }

    @WebKitJSMethod(action = "pay/open_sub_manager_view")
    private fun openSubManagerView(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val payChannel = uri.getQueryParameter("pay_channel")
        // A null or empty pay_channel fails with code -1 before any view is opened.
        if (payChannel == null || payChannel.isEmpty()) {
            callback.invokeFailCallback(-1, "pay channel is empty")
            return
        }
        val productId = uri.getQueryParameter("product_id")
        // Without a product_id the general subscription manager opens. With one, the edit view for
        // that product opens.
        if (productId == null || productId.isEmpty()) {
            IHPayComponent.getInstance().goToSubscribeManagerView(context as Activity, payChannel)
        } else {
            IHPayComponent.getInstance().goToSubscribeEditView(context as Activity, payChannel, productId)
        }
        // Success is reported right after the view is requested, without waiting for the user.
        callback.invokeSuccessCallback()
    }

    @WebKitJSMethod(action = "pay/is_support_for_pay_channel")
    fun isSupportForPayChannel(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val payChannel = uri.getQueryParameter("pay_channel")
        // Only a missing pay_channel fails here. Any other value is left for the installation
        // check to judge.
        if(payChannel == null){
            callback.invokeFailCallback(-1, "current pay_channel:{$payChannel} is not support!")
            return;
        }
        // Only code -1 counts as unsupported; any other code is reported as success.
        IHPayComponent.getPayThirdPublicApi().isAppInstalledForPayChannelType((context as FragmentActivity),payChannel) { code: Int, _: String? ->
            if(code == -1){
                callback.invokeFailCallback(-1, "current pay_channel:{$payChannel} is not support!")
            }else{
                callback.invokeSuccessCallback()
            }
        }
    }

    @WebKitJSMethod(action = "pay/is_support_for_subscription")
    fun isSupportForSubscription(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val payChannel = uri.getQueryParameter("pay_channel")
        if(payChannel == null){
            callback.invokeFailCallback(-1, "current pay_channel:{$payChannel} is not support!")
            return;
        }
        // Support is returned as a boolean under is_support_for_subscription. A failure passes
        // through the channel's code and message.
        IHPayComponent.getPayThirdPublicApi().isSupportForSubscription(payChannel,object : ZenriTecSupportSubscriptionCallback{
            override fun onFailure(failMessage: FailMessage) {
                callback.invokeFailCallback(failMessage.code, failMessage.message)
            }

            override fun isSupport(support: Boolean) {
                callback.invokeSuccessCallback( mapOf(
                    "is_support_for_subscription" to support
                ))
            }

        })
    }

    /**
     * The snake_case property names match the keys used in the maps sent to the page.
     * deliver_status comes from the purchase result and may be null.
     */
    data class Payment(val id: String?, val deliver_status: Int?)

    /**
     * The page-facing shape of one SKU. The price_in_cent and discount_price_in_cent fields hold
     * cents, already divided down from micros in getProductInfo.
     */
    data class SkuDetail(
        val currency: String?,
        val introduction: String?,
        val price_in_cent: Long?,
        val price_string: String?,
        val product_id: String?,
        val region: String?,
        val title: String?,
        val type: String?,
        val subscription_period_unit: String?,
        val subscription_number_of_units: String?,
        val discount_type: String?,
        val discount_number_of_periods: Int?,
        val discount_period_unit: String?,
        val discount_number_of_units: String?,
        val discount_price_in_cent: Long?,
        val discount_price_string: String?,
    )

}
