/*
 * A singleton that wires AppsFlyer attribution into the SDK. enableAFAttribution configures the
 * library and keeps the context and callback, and startAFAttribution starts it and opens the gate
 * for conversion data. Each gated conversion payload goes to the callback as JSON and is posted to
 * the attribution server until one upload succeeds, with that success recorded in key-value
 * storage. Purchases arrive through the router's pay_success_action and are logged to AppsFlyer as
 * revenue, while the Firebase and Facebook switches toggle auto-collection by type name.
 */
package com.zenritec.sdk.lib.attribution

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.google.gson.Gson
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.attribution.callback.IHAFAttributionCallback
import com.zenritec.sdk.lib.attribution.server.IHAttributionServerApi
import com.zenritec.sdk.lib.attribution.utils.IHAttributionThirdUtils
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils

class IHAttributionComponent : IHAttributionApi, IHRouterGetMessageCallback {

    private var context: Context? = null
    private var appsFlyer: AppsFlyerLib? = null
    private var mAFAttributionCallback: IHAFAttributionCallback? = null
    /**
     * Stays false until startAFAttribution runs, so conversion data that arrives earlier is
     * dropped without reaching the callback.
     */
    private var enablePostAttributionData = false

    init {
        // Every construction registers this instance for pay_success_action, which routerCallback
        // handles.
        ZenriTecRouter.getInstance().bindAction(mutableMapOf("pay_success_action" to this))
    }

    companion object {

        private const val afKey = "YOUR_APPSFLYER_DEV_KEY"

        @Volatile
        private var instance: IHAttributionComponent? = null

        @JvmStatic
        fun getInstance(): IHAttributionComponent {
            // The unlocked check skips synchronization once the instance exists. The second check
            // inside the lock stops two threads that both saw null from each creating one, and
            // @Volatile makes the write visible to other threads.
            if (instance == null) {
                synchronized(IHAttributionComponent::class.java) {
                    if (instance == null) {
                        instance = IHAttributionComponent()
                    }
                }
            }
            return instance!!
        }
    }

    override fun enableAFAttribution(context: Context, callback: IHAFAttributionCallback) {
        // startAFAttribution does nothing until this has stored a context, and the purchase logger
        // takes its application context from here.
        this.context = context
        this.mAFAttributionCallback = callback
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {
                postAfAttribution(conversionDataMap)
            }

            override fun onConversionDataFail(errorMessage: String) {
                L.e(getComponentName(), errorMessage)
            }

            override fun onAppOpenAttribution(attributionData: Map<String, String>?) {

            }

            override fun onAttributionFailure(errorMessage: String?) {

            }
        }
        //AppsFlyer初始化
        appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer?.setDebugLog(IHCoreConfig.isDebug())
        // The app channel is reported as the out-of-store source, and advertising identifiers are
        // turned off after init.
        appsFlyer?.setOutOfStore(IHCoreConfig.getAppChannel())
        appsFlyer?.init(afKey, conversionDataListener, context)
        appsFlyer?.setDisableAdvertisingIdentifiers(true)
    }

    override fun startAFAttribution() {
        // Without a prior enableAFAttribution the context is null, so the whole call is skipped,
        // including opening the upload gate. Start results are only logged.
        context?.let {
            enablePostAttributionData = true
            appsFlyer?.start(it, afKey, object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    L.i(getComponentName(), "start success")
                }

                override fun onError(code: Int, message: String) {
                    L.e(getComponentName(), "code:$code, message:$message")
                }
            })
        }
    }

    /**
     * Returns true whatever the toggle does, and so does enableFacebook.
     */
    override fun enableFirebase(context: Context, enable: Boolean): Boolean {
        IHAttributionThirdUtils.setAutoCollectionEnableWithType(
            context,
            "google_attribution",
            enable
        )
        return true
    }

    override fun enableFacebook(context: Context, enable: Boolean): Boolean {
        IHAttributionThirdUtils.setAutoCollectionEnableWithType(
            context,
            "facebook_attribution",
            enable
        )
        return true
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        // Only the purchase action is handled. A missing price skips logging, while a missing
        // currency just leaves af_currency out.
        if (action == "pay_success_action") {
            val price = bundle?.getString("product_price")
            val currency = bundle?.getString("product_currency")
            if (price != null) {
                this.logPurchaseData(price, currency)
            }
        }
    }

    private fun logPurchaseData(price: String, currency: String?) {
        val eventValues = HashMap<String, String>()
        eventValues["af_revenue"] = price
        //货币类型
        if (currency != null) {
            eventValues["af_currency"] = currency
        }
        // send purchase data
        val logAFEvent = Class.forName("com.appsflyer.AppsFlyerLib").getMethod(
            "logEvent",
            Context::class.java, String::class.java, Map::class.java
        )
        // logEvent(Context, String, Map) is found by reflection and called on the stored AppsFlyer
        // instance with the application context. For example, price 9.99 and currency USD send
        // af_revenue=9.99 and af_currency=USD.
        logAFEvent.invoke(
            appsFlyer,
            context?.applicationContext,
            "af_purchase_android",
            eventValues
        )
    }

    private fun postAfAttribution(attributionData: Map<String, Any>?) {
        if (!enablePostAttributionData) {
            return
        }
        val savedAfAttribution =
            IHSpStorage.getInstance("ih_sdk_attribution_mmkv_tag").getString(
                "ih_sdk_mmkv_save_attribution_key"
            )
        val attributionDataStr = Gson().toJson(attributionData)
        // The callback receives every gated payload, even after an upload has already succeeded.
        mAFAttributionCallback?.onConversionData(attributionDataStr)
        // A non-empty stored value means an earlier upload succeeded, so later payloads are not
        // posted again.
        if (!TextUtils.isEmpty(savedAfAttribution)) {//已上报
            return
        }
        // buildBase64WithAES turns the JSON into the upload payload, and this same string is what
        // gets saved on success.
        val afData = IHHttpUtils.buildBase64WithAES(attributionDataStr)
        //接口上报
        ZenriTecNetClient.getInstance()
            .apiService(IHAttributionServerApi::class.java)
            .afAttribution(
                IHCoreConfig.getAppId(),
                IHDeviceUtils.getDeviceId(),
                "android",
                IHHttpUtils.getEncryptDeviceOs(),
                IHHttpUtils.getEncyptDeviceModel(),
                afData,
                TimeUtils.getCurrentServerTime().toString()
            ).executeWithDispose(
                object : ZenriTecResponseCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Saved only on success, so a failed post leaves the key empty and the
                        // next gated payload tries again.
                        IHSpStorage.getInstance("ih_sdk_attribution_mmkv_tag")
                            .putString(
                                "ih_sdk_mmkv_save_attribution_key",
                                afData
                            )
                    }

                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        L.e(getComponentName(), failMessage.toString())
                    }
                })
    }

    fun getComponentName(): String {
        return "IHAttributionComponent"
    }

}
