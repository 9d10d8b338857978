/*
 * Hosts a payment page in a web view and reports a single result when the screen closes. Callers
 * fill the companion fields before launching, and onCreate then loads payUrl and watches each
 * navigation. Reaching successUrl sets the status to 0, and reaching cancelUrl closes the screen.
 * Unless the screen is being recreated, onDestroy calls payCallback's onSuccess with orderId when
 * the status is 0 and onFailure with a
 * cancel code otherwise, then clears the callback.
 */
package com.zenritec.sdk.lib.pay.channel.stripe

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.R
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge

class StripeH5PayActivity : AppCompatActivity() {
    private var mPayWebView: IHWebView? = null
    /**
     * Any value other than 0 is reported as a cancel in onDestroy, and the status keeps this
     * default unless the success URL is reached.
     */
    private var mPayStatus: Int = 200201 //默认支付状态

    /**
     * These fields are static, so they outlive any one instance and have to be set before the
     * screen starts; with a null payUrl nothing is loaded.
     */
    companion object {
        //支付url
        var payUrl: String? = null

        //取消跳转url
        var cancelUrl: String? = null

        //成功跳转url
        var successUrl: String? = null

        //订单ID
        var orderId: String? = null

        //支付回调
        var payCallback: ZenriTecPayCallback? = null
    }

    /**
     *页面创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { mPayStatus = it.getInt("pay_status", mPayStatus) }
        setContentView(R.layout.zenritec_sdk_pay_ssion_h5_activity)
        //初始化webview
        mPayWebView = findViewById(R.id.wv_wx_h5pay)
        mPayWebView?.apply {
            IHWebViewJSBridge.attachWebView(this@StripeH5PayActivity, this)
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A null request gives the string "null", which is not empty and matches
                    // neither URL, so the navigation loads normally.
                    val urlPath: String = request?.url.toString()
                    if (urlPath.isNotEmpty() == true) {
                        // Only an exact string match counts, and returning true keeps the web view
                        // from loading the cancel page.
                        if (urlPath.equals(cancelUrl)) {
                            mPayStatus = 200201
                            finish()
                            return true
                        } else if (urlPath.equals(successUrl)) {
                            // On success the method still returns false so the page loads, and the
                            // result is only delivered when the screen is destroyed.
                            mPayStatus = 0
                        }
                    }
                    return false
                }
            }
        }
        //请求Url
        payUrl?.also{
            mPayWebView?.loadUrl(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pay_status", mPayStatus)
    }

    /**
     *页面销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) return
        //支付结果返回
        if (mPayStatus == 0) {
            payCallback?.onSuccess(PayResultMessage().apply {
                code = "0"
                msg = "success"
                this.orderId = StripeH5PayActivity.orderId
            })
        } else {
            payCallback?.onFailure(FailMessage(PayErrorCode.PayCode.PayCancel, "pay cancel"))
        }
        //重置默认状态
        mPayStatus = 200201
        // Once the shared callback is cleared, a later instance reports nothing unless a caller
        // sets it again.
        payCallback = null
    }
}
