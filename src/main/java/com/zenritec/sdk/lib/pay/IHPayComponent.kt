/*
 * Implements the public pay API as a process-wide singleton that mostly forwards work to other
 * objects. Order-status checks go to a ProxyPayApi created at construction. Payment, SKU,
 * subscription and QR-payment calls go to a lazily built, shared IPayThirdApi. initialize must run
 * first: it keeps the cached login state current through router actions, and it stores the context
 * that the third-party proxy receives through onCreate when it is first built. Payment results
 * pass through a private wrapper callback that, on success, may broadcast a price notification and
 * always reports an event before the caller's callback runs.
 */
package com.zenritec.sdk.lib.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ih.sdk.lib.rm.IHRMComponent
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDNSRetryInterceptor
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecRetryCountInterceptor
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecIapListener
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.ProductType
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback
import com.zenritec.sdk.lib.pay.callback.third.IPayThirdApi
import com.zenritec.sdk.lib.pay.modular.ProxyPayApi
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback
import com.zenritec.sdk.lib.pay.pollingstatus.PollingPayStatusUtil
import com.zenritec.sdk.lib.pay.third.PayThirdProxy
import com.zenritec.sdk.lib.pay.webkit.IHWebKitPayModule
import com.zenritec.sdk.lib.utils.IHCRCUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

class IHPayComponent : IHPublicPayApi {
    /**
     * Set only by initialize; getPayThirdPublicApi reads it to hand the third-party proxy a
     * context.
     */
    var mContext: Context? = null
    /**
     * Login flag mirrored from router actions; it stays false until a login action carrying
     * isLogin true arrives, and logout resets it.
     */
    var isLoginStatus = false
    var currentUserId: String? = null
    var currentUToken: String? = null
    var proxyPayApi: ProxyPayApi? = null

    /**
     * Every construction registers a named network client with retry-count and DNS-retry
     * interceptors, then creates the proxy that the order-status methods delegate to.
     */
    init {
        ZenriTecNetClient.init(
            "wx_net_client",
            IHCoreConfig.isDebug,
            "https://api.weixin.qq.com",
            interceptors = listOf<Interceptor>(
                ZenriTecRetryCountInterceptor(),
                ZenriTecDNSRetryInterceptor()
            )
        )
        proxyPayApi = ProxyPayApi()
    }
    override fun getComponentName(): String {
        return "IHPayComponent"
    }
    override fun initialize(context: Context) {
        mContext = context
        // Registers the pay module class with the web-kit component so that payment can be reached
        // through that component.
        IHWebKitComponent.getInstance().registerModule(IHWebKitPayModule::class.java)
        // 注册bindAction 用于接收登录相关事件
        ZenriTecRouter.getInstance().bindAction("account_login_action", object :
            IHRouterGetMessageCallback {
            // A null bundle is ignored. Otherwise isLogin falls back to false when the key is
            // absent, while user_id and uToken overwrite the cached values only when present, so a
            // login event without them keeps the earlier values.
            override fun routerCallback(action: String, bundleMessage: Bundle?) {
                if (bundleMessage != null) {
                    isLoginStatus = bundleMessage.getBoolean("isLogin")
                    bundleMessage.getString("user_id")?.let {
                        currentUserId = it
                    }
                    bundleMessage.getString("uToken")?.let {
                        currentUToken = it
                    }
                }
            }

        })
        ZenriTecRouter.getInstance().bindAction("account_logout_action", object :
            IHRouterGetMessageCallback {
            // Logout ignores the bundle and clears all three cached login fields.
            override fun routerCallback(action: String, bundleMessage: Bundle?) {
                isLoginStatus = false
                currentUserId = null
                currentUToken = null
            }
        })
    }

    /**
     * The four status methods delegate to proxyPayApi through a safe call, so they do nothing if
     * that field has been set to null.
     */
    override fun checkPayState(orderId: String?, payCallback: ZenriTecPayCallback?) {
        proxyPayApi?.checkPayState(orderId, payCallback)
    }

    override fun startCheckPayStateLoop(
        orderId: String,
        interval: Int,
        intervalUnit: TimeUnit?,
        payCallback: ZenriTecPayCallback?
    ) {
        proxyPayApi?.startCheckPayStateLoop(orderId, interval, intervalUnit, payCallback)
    }

    override fun stopCheckPayStateLoop(orderId: String) {
        proxyPayApi?.stopCheckPayStateLoop(orderId)
    }

    override fun stopCheckAllPayStates() {
        proxyPayApi?.stopCheckAllPayStates()
    }

    override fun getWXPayQRCode(
        payEneity: PayEneity?,
        size: Int,
        callback: ZenriTecGetQRCallback?
    ) {
        proxyPayApi?.getWXPayQRCode(payEneity, size, callback)
    }

    override fun payWithChannel(
        activity: FragmentActivity?,
        payType: String?,
        payEneity: PayEneity?,
        callback: ZenriTecPayCallback?
    ) {
        var productType: ProductType? = null
        // Only the iab channel reads priceType: 0 gives CONSUMABLE, 1 gives UN_CONSUMABLE, 2 gives
        // SUBSCRIPTION, and anything else or a null entity gives CONSUMABLE. For example, iab with
        // priceType 2 pays as a subscription, while any other channel with priceType 2 still pays
        // as consumable. Calling equals on the literal keeps a null payType from throwing.
        if ("iab".equals(payType)) {
            productType = when (payEneity?.priceType) {
                0 -> {
                    ProductType.CONSUMABLE
                }
                1 -> {
                    ProductType.UN_CONSUMABLE
                }
                2 -> {
                    ProductType.SUBSCRIPTION
                }
                else -> {
                    ProductType.CONSUMABLE
                }
            }
        } else {
            productType = ProductType.CONSUMABLE
        }
        payWithChannel(activity, payType, payEneity, productType, callback)
    }

    override fun payWithChannel(
        activity: FragmentActivity?,
        payType: String?,
        payEneity: PayEneity?,
        productType: ProductType?,
        callback: ZenriTecPayCallback?
    ) {
        // A null activity, a null or empty payType, or a null entity fails with code
        // ErrorCode_PARAM_ERROR and the PayErrorCode message, and no payment starts.
        if (activity == null || payType.isNullOrEmpty() || payEneity == null) {
            callback?.onFailure(FailMessage(PayErrorCode.ErrorCode_PARAM_ERROR, PayErrorCode.getErrorMsg(PayErrorCode.ErrorCode_PARAM_ERROR)))
            return
        }
        // When IHViewUtils reports a fast double click, the call fails with code
        // ErrorCodeOperationTooOften and the payment proxy is never reached.
        if (IHViewUtils.isFastDoubleClick()) {
            val fastClickFailMessage = FailMessage().apply {
                code = PayErrorCode.ErrorCodeOperationTooOften
                message = PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeOperationTooOften)
            }
            callback?.onFailure(fastClickFailMessage)
            return
        }

        // The caller's callback is wrapped so that the success side effects run before the caller
        // is notified; failures pass through unchanged.
        getPayThirdPublicApi().pay(
            activity, payType, payEneity, productType,
            ZenriTecPayInterceptCallback(activity, payEneity, callback))
    }

    override fun payWithQRChannel(
        activity: FragmentActivity?,
        payType: String?,
        payEneity: PayEneity?,
        productType: ProductType?,
        urlCallback: ZenriTecPollingPayUrlCallback?,
        callback: ZenriTecPayCallback?,
        termUnit: String?
    ) {
        // Same input check and failure code ErrorCode_PARAM_ERROR as payWithChannel, without the
        // fast-click check.
        if (activity == null || payType.isNullOrEmpty() || payEneity == null) {
            callback?.onFailure(FailMessage(PayErrorCode.ErrorCode_PARAM_ERROR, PayErrorCode.getErrorMsg(PayErrorCode.ErrorCode_PARAM_ERROR)))
            return
        }
        L.d("PayThirdProxy", "IHPayComponent exe payWithQRChannel")
        // Both the URL callback and the wrapped result callback are handed to the proxy, and
        // termUnit is forwarded as given.
        getPayThirdPublicApi().payQRCodeWithPayUrl(
            activity,
            payType,
            payEneity,
            productType,
            urlCallback,
            ZenriTecPayInterceptCallback(activity, payEneity, callback),
            termUnit
        )
    }

    override fun cancelQRPayPolling() {
        L.d("PayThirdProxy", "IHPayComponent exe cancelQRPayPolling")
        // Cancels the proxy's QR flow, then clears the static URL callback before stopping
        // polling, so the cancelled attempt's listener is no longer attached to
        // PollingPayStatusUtil.
        getPayThirdPublicApi().cancelPayQRCodeWithPayUrl()
        PollingPayStatusUtil.pollingPayUrlCallback = null
        PollingPayStatusUtil.cancelPolling()
    }

    override fun manualStartQRPayPoll(
        orderId: String,
        expireTs: Long,
        callback: ZenriTecPayStatusCallback
    ) {
        // Posting to the main looper runs cancel, expiry assignment and start as one ordered block
        // on the main thread. Cancelling first clears any previous poll and URL callback, and
        // expireTs is stored before the new poll starts.
        Handler(Looper.getMainLooper()).post {
            cancelQRPayPolling()
            PollingPayStatusUtil.payExpireTs = expireTs
            PollingPayStatusUtil.startPolling(orderId, callback)
        }
    }

    companion object {
        /**
         * Double-checked locking: the volatile field lets the unsynchronized first check see a
         * fully constructed instance.
         */
        @Volatile
        private var instance: IHPayComponent? = null
        /**
         * Shared proxy for every pay channel, created on first use by getPayThirdPublicApi.
         */
        @Volatile
        private var mPayThirdPublicApi: IPayThirdApi? = null

        @JvmStatic
        fun getInstance(): IHPayComponent {
            if (instance == null) {
                synchronized(IHPayComponent::class.java) {
                    if (instance == null) {
                        instance = IHPayComponent()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getPayThirdPublicApi(): IPayThirdApi {
            // The proxy is built once under the class lock. onCreate runs only if, at that moment,
            // the singleton exists and initialize has already stored a context; otherwise the
            // proxy never gets onCreate, so the first pay-related call should come after
            // initialize.
            if (mPayThirdPublicApi == null) {
                synchronized(IHPayComponent::class.java) {
                    if (mPayThirdPublicApi == null) {
                        val api: IPayThirdApi = PayThirdProxy()
                        instance?.mContext?.let {
                            api.onCreate(it)
                        }
                        mPayThirdPublicApi = api
                    }
                }
            }
            return mPayThirdPublicApi!!
        }
    }

    override
    fun destroy() {
        // Goes through the lazy getter, so if no proxy exists yet, one is created and then
        // destroyed.
        getPayThirdPublicApi().onDestroy()
    }

    override
    fun checkResource(activity: FragmentActivity) {
        getPayThirdPublicApi().checkResource(activity)
    }

    override
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        getPayThirdPublicApi().onActivityResult(activity, requestCode, resultCode, data)
    }

    override
    fun isAppInstalledForPayChannelType(
        activity: FragmentActivity?,
        channelType: String?,
        callback: ZenriTecPayReadyCallback?) {
        getPayThirdPublicApi().isAppInstalledForPayChannelType(activity, channelType, callback)
    }

    override
    fun querySkuDetails(activity: FragmentActivity?, skuList: MutableList<String>?, callback: ZenriTecQuerySkuCallback?) {
        getPayThirdPublicApi().querySkuDetails(activity, skuList, callback)
    }

    override
    fun querySkuDetails(
        activity: FragmentActivity?,
        skuList: MutableList<String>?,
        productType: ProductType?,
        callback: ZenriTecQuerySkuCallback?
    ) {
        getPayThirdPublicApi().querySkuDetails(activity, skuList, productType, callback)
    }

    override
    fun resumePurchaseById(activity: FragmentActivity?, skuId: String, callback: ZenriTecResumePurchaseCallback?) {
        getPayThirdPublicApi().resumePurchaseById(activity, skuId, callback)
    }

    override
    fun goToSubscribeEditView(
        activity: Activity,
        payType: String,
        productId: String
    ) {
        // The subscription, listener and purchase-query methods resolve a channel implementation
        // from the proxy's factory by payType on each call and forward the request to it.
        getPayThirdPublicApi().getIThirdFactory().createThirdPay(payType)?.goToSubscribeEditView(activity, productId)
    }

    override
    fun goToSubscribeManagerView(
        activity: Activity,
        payType: String
    ) {
        getPayThirdPublicApi().getIThirdFactory().createThirdPay(payType)?.goToSubscribeManagerView(activity)
    }

    override
    fun registerIapListener(payType: String, zenriTecIapListener: ZenriTecIapListener) {
        getPayThirdPublicApi().getIThirdFactory().createThirdPay(payType).registerIapListener(zenriTecIapListener)
    }

    override
    fun unRegisterIapListener(payType: String) {
        getPayThirdPublicApi().getIThirdFactory().createThirdPay(payType).unRegisterIapListener()
    }

    override
    fun queryAllPurchasedProducts(
        payType: String,
        productType: ProductType,
        queryAllPurchasedProductCallback: ZenriTecQueryAllPurchasedProductCallback
    ) {
        getPayThirdPublicApi().getIThirdFactory().createThirdPay(payType)?.queryAllPurchasedProducts(productType, queryAllPurchasedProductCallback)
    }

    /**
     * Wraps a caller's callback for one payment, keeping the activity and entity that the success
     * side effects need.
     */
    private class ZenriTecPayInterceptCallback : ZenriTecPayCallback {
        val activity: FragmentActivity
        var callback: ZenriTecPayCallback? = null
        var payEntity: PayEneity
        constructor(activity: FragmentActivity, payEntity: PayEneity, callback: ZenriTecPayCallback?) {
            this.activity = activity
            this.callback = callback
            this.payEntity = payEntity
        }
        override fun onFailure(failMessage: FailMessage?) {
            callback?.onFailure(failMessage)
        }
        override fun onSuccess(payResultMessage: PayResultMessage?) {
            // A pay-success action is broadcast only when either environment check on the activity
            // passes. localPrice is divided by 100, so 1990 becomes 19.9; a null localPrice makes
            // price null, and the bundle then carries the text null.
            if (IHEnvironmentComponent.getInstance().isObtevex(activity)
                || IHEnvironmentComponent.getInstance().isAHaworld(activity)) {
                val price = payEntity.localPrice?.let { it.toDouble() / 100 }
                ZenriTecRouter.getInstance().notifyAction("pay_success_action",
                    Bundle().apply {
                        putString("product_price", price.toString())
                        putString("product_currency", payEntity.currency)
                    })
            }
            val deviceId = IHDeviceUtils.getDeviceId()
            // 以设备ID的CRC32校验值加设备ID拼出事件码并上报
            val p = IHCRCUtils.calculateCrc32(deviceId).toString() + deviceId + "-03-0"

            // The event is reported on every success, before the caller's own onSuccess runs.
            IHRMComponent.getInstance().onEvent(p)
            callback?.onSuccess(payResultMessage)
        }
    }
}
