/*
 * Hosts a WebView that loads a mobile payment page and passes non-web links out to whatever app
 * can open them. Its inputs come through companion fields that callers set before launching it,
 * and closeWXH5Pay clears them. When the launched app returns, onActivityResult asks the server
 * once for the order's status and reports success or failure to payCallback. If a script-bridge
 * handler is also set, that handler is told of success and the screen closes.
 */
package com.zenritec.sdk.lib.pay.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.R
import com.zenritec.sdk.lib.pay.api.PayApiService
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import com.zenritec.sdk.lib.pay.util.PayUtils
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.ui.IHWebView

/**
 *
 *@ClassName  WxH5PayActivity
 *@Description 微信H5支付Activity
 *
 */
internal class WxH5PayActivity:AppCompatActivity() {


    /**
     * Set in initView before initData loads a page into it.
     */
    private lateinit var mPayWebView:IHWebView

    companion object {


        /**
         * Static inputs: with no URL nothing loads, and with no order id no status query runs
         * after returning.
         */
        var wxPayUrl: String? = null
        var orderId: String? = null;
        var payCallback: ZenriTecPayCallback ?= null;
        var webKitCallbackHandler: IHWebKitCallbackHandler? = null
        /**
         * Status value the server returns for a paid order.
         */
        const val PAY_QR_SUCCESS = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()

        initData()
    }

    private fun initView() {
        setContentView(R.layout.zenritec_sdk_pay_wx_h5_activity)

        mPayWebView = findViewById(R.id.wv_wx_h5pay)

        mPayWebView.webViewClient = object : WebViewClient() {
            // Returning true keeps a link out of the WebView, and false lets the WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                val url = request?.url.toString()
                if (TextUtils.isEmpty(url)) {
                    return true
                }

                // 非 http(s) 链接交给系统（如微信客户端）处理
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                    // If no app can handle the link, nothing starts but the link is still blocked.
                    if (intent.resolveActivity(view!!.context.packageManager) != null) {

                        // Starting for a result lets onActivityResult run when the user returns,
                        // whatever the result code.
                        startActivityForResult(intent, 0)

                    }
                    return true

                }

                return false
            }
        }
    }

    private fun initData() {

        // The Referer header is picked by environment and app id so the payment page sees a known
        // origin.
        val headersMap = HashMap<String, String>()

        if (Env.PRODUCT == IHCoreConfig.getCurrentEnv()) {

            // App ids with no case of their own fall back to the same host as id 1.
            when (IHCoreConfig.getAppId()) {
                "1" -> {
                    headersMap.put("Referer", "https://wordsh5.sdkvendor.example")
                }
                "8" -> {
                    headersMap.put("Referer", "https://pinyinh5.sdkvendor.example")
                }
                "6" -> {
                    headersMap.put("Referer", "https://englishh5.sdkvendor.example")
                }
                "20" -> {
                    headersMap.put("Referer", "https://oxfordh5.sdkvendor.example")
                }

                "18" -> {
                    headersMap.put("Referer", "https://yuwenh5.sdkvendor.example")
                }

                "33" -> {
                    headersMap.put("Referer", "https://aikakah5.sdkvendor.example")
                }
                "35" -> {
                    headersMap.put("Referer", "https://readh5.sdkvendor.example")
                }
                "2" -> {
                    headersMap.put("Referer", "https://storyh5.sdkvendor.example")
                }
                "3" -> {
                    headersMap.put("Referer", "https://mathh5.sdkvendor.example")
                }
                "5" -> {
                    headersMap.put("Referer", "https://bookh5.sdkvendor.example")
                }
                else -> {
                    headersMap.put("Referer", "https://wordsh5.sdkvendor.example")
                }
            }
        } else {

            // Every environment other than production uses the parallel set of development hosts.
            when (IHCoreConfig.getAppId()) {
                "1" -> {
                    headersMap.put("Referer", "https://wordsh5.sdkvendor-dev.example")
                }
                "8" -> {
                    headersMap.put("Referer", "https://pinyinh5.sdkvendor-dev.example")
                }
                "6" -> {
                    headersMap.put("Referer", "https://englishh5.sdkvendor-dev.example")
                }
                "20" -> {
                    headersMap.put("Referer", "https://oxfordh5.sdkvendor-dev.example")
                }

                "18" -> {
                    headersMap.put("Referer", "https://yuwenh5.sdkvendor-dev.example")
                }

                "33" -> {
                    headersMap.put("Referer", "https://aikakah5.sdkvendor-dev.example")
                }
                "35" -> {
                    headersMap.put("Referer", "https://readh5.sdkvendor-dev.example")
                }
                "2" -> {
                    headersMap.put("Referer", "https://storyh5.sdkvendor-dev.example")
                }
                "3" -> {
                    headersMap.put("Referer", "https://mathh5.sdkvendor-dev.example")
                }
                "5" -> {
                    headersMap.put("Referer", "https://bookh5.sdkvendor-dev.example")
                }
                else -> {
                    headersMap.put("Referer", "https://wordsh5.sdkvendor-dev.example")
                }
            }
        }

        if (null != wxPayUrl) {
            // The headers are sent only with this first load, not with later navigation inside the
            // WebView.
            mPayWebView.loadUrl(wxPayUrl!!,headersMap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without an order id no status is checked and payCallback is never called.
        if (null != orderId) {

            // A single query is made, with no retries: the status at the moment of return decides
            // the outcome.
            PayApiService.getService().queryPayStatus(
                IHPayComponent.getInstance().currentUserId,
                orderId!!,
                ""
            ).execute(object : ZenriTecResponseCallback<QueryOrderStatus>{

                override fun onSuccess(data: QueryOrderStatus?) {
                    val status = data?.status
                    // A missing body or any status other than 1 counts as failure with code -1.
                    if (data != null && status != null && PAY_QR_SUCCESS == status) {
                        val resultMessage = PayResultMessage()
                        resultMessage.orderId = orderId
                        resultMessage.code = "0"
                        resultMessage.msg = "支付成功"
                        payCallback?.onSuccess(resultMessage)
                    } else {
                        payCallback?.onFailure(FailMessage(-1,"支付失败"))
                    }

                    // Closes on both success and failure, so each launch reports at most once.
                    closeWXH5Pay()
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    payCallback?.onFailure(PayUtils.failMessageTransfer(failMessage))
                    closeWXH5Pay()
                }

            })

        }

        // Runs no matter whether a status query was started, and reports success without looking
        // at the payment result.
        webKitCallbackHandler?.let {
            it.invokeSuccessCallback()
            if (null == orderId) closeWXH5Pay()
        }

    }

    /**
     * Clears every static input so a later launch cannot reuse an old URL, order or callback.
     */
    fun closeWXH5Pay() {
        wxPayUrl = null
        orderId = null
        payCallback = null
        webKitCallbackHandler = null
        finish()
    }
}
