/*
 * Hosts an H5 payment page in a web view and confirms the outcome by polling the server for the
 * order's status. Callers set the companion's static fields before launching, and onCreate loads
 * payUrl. Each return to the foreground starts a chain of up to MAX_COUNT queries spaced 500 ms
 * apart, which onPause halts. A success, the final failure or the webKitCallbackHandler path
 * reports once, clears the static state and finishes. onDestroy reports a cancel only if none of
 * these ran and the screen is not being recreated.
 */
package com.zenritec.sdk.lib.pay.channel.ssion

import android.os.Bundle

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
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import com.zenritec.sdk.lib.pay.pollingstatus.PollingPayStatusUtil
import com.zenritec.sdk.lib.pay.util.PayUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog

class SsionH5PayActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SsionH5PayActivity"
        /**
         * These are static, so every instance shares them and reads them when it starts; resetData
         * nulls them after each result, so each launch must set them again.
         */
        var payUrl: String? = null
        var orderId: String? = null
        var payCallback: ZenriTecPayCallback? = null
        var returnUrl: String? = null
        var webKitCallbackHandler: IHWebKitCallbackHandler? = null
    }

    private lateinit var mPayWebView: IHWebView
    /**
     * Gates the 500 ms rescheduling: onPause clears it, so a response that arrives in the
     * background ends the chain instead of queuing another query.
     */
    private var startLoop = false
    private var isPayCancel = true //默认取消，在接口返回成功的时候 设置为false
    private var count: Int = 0
    /**
     * Limit of queries per foreground return; count reaches it on the tenth query, whose response
     * then reports failure.
     */
    private val MAX_COUNT: Int = 10
    private var loadingDialog: IHLoadingDialog = IHLoadingDialog.create(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setContentView(R.layout.zenritec_sdk_pay_ssion_h5_activity)
        mPayWebView = findViewById(R.id.wv_wx_h5pay)
    }

    private fun initData() {
        payUrl?.let {
            mPayWebView.loadUrl(it)
        }
    }

    /**
     * Runs only when the activity comes back from the stopped state, not on first start, so
     * polling begins after the user has left the page and returned.
     */
    override fun onRestart() {
        super.onRestart()
        startLoop = true
        loadingDialog.show()
        requestOrderStatus()
    }

    override fun onPause() {
        super.onPause()
        // Resetting here gives each later return a fresh run of MAX_COUNT queries.
        count = 0
        startLoop = false
    }

    private fun requestOrderStatus() {
        // Counting before the request means the first query runs with count 1 and the tenth with
        // count 10, the value the limit checks compare against.
        count = count.plus(1)
        L.d(TAG, "requestOrderStatus: count:$count")
        orderId?.run {
            PayApiService.getService()
                .queryPayStatus(
                    IHPayComponent.getInstance().currentUserId,
                    orderId, "")
                .execute(object : ZenriTecResponseCallback<QueryOrderStatus> {
                    override fun onSuccess(statusData: QueryOrderStatus?) {
                        if (statusData != null) {
                            val successStatusCode = PollingPayStatusUtil.PAY_STATUS_SUCCESS
                            val status = statusData.status
                            if (status != null && successStatusCode == status) {
                                //当前订单已经完成支付
                                val payResultMessage =
                                    PayResultMessage()
                                payResultMessage.orderId = orderId
                                payResultMessage.code = "0"
                                payResultMessage.msg = "pay success"

                                payCallback?.onSuccess(payResultMessage)
                                // Marking a result as reported keeps onDestroy from also sending a
                                // cancel.
                                isPayCancel = false
                                closeWXH5Pay()
                                return
                            }
                        }
                        //当前订单未完成支付
                        if (count >= MAX_COUNT) {
                            payCallback?.onFailure(
                                FailMessage(-1, "pay failed")
                            )
                            isPayCancel = false
                            closeWXH5Pay()
                        } else {
                            // While the activity is paused, startLoop is false, so no retry is
                            // queued and the next onRestart starts over.
                            if (startLoop) {
                                //稍微延迟一下
                                IHThreadUtils.executeInMainThreadWithDelay(
                                    {
                                        requestOrderStatus()
                                    }, 500
                                )
                            }

                        }
                    }

                    // A failed query counts toward the same limit; on the last one,
                    // PayUtils.failMessageTransfer converts the failure and it is passed on.
                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        if (count >= MAX_COUNT) {
                            payCallback?.onFailure(PayUtils.failMessageTransfer(failMessage))
                            isPayCancel = false
                            closeWXH5Pay()
                        } else {
                            if (startLoop) {
                                //稍微延迟一下
                                IHThreadUtils.executeInMainThreadWithDelay(
                                    {
                                        requestOrderStatus()
                                    }, 500
                                )
                            }

                        }
                    }

                })

        }
        // Runs right after the query is issued, without waiting for its response: the handler gets
        // success and the activity closes, after which payCallback is null, so the pending
        // response reports nothing.
        webKitCallbackHandler?.let {
            it.invokeSuccessCallback()
            isPayCancel = false
            closeWXH5Pay()
        }
    }

    override fun onBackPressed() {
        // Back first walks the web view's own history and leaves the activity only when there is
        // none.
        if (mPayWebView.canGoBack()) {
            mPayWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun closeWXH5Pay() {
        // finish leads to onDestroy, which calls resetData again; isPayCancel is already false by
        // then, so no cancel is reported.
        resetData()
        finish()
    }

    private fun resetData() {
        payUrl = null
        orderId = null
        payCallback = null
        webKitCallbackHandler = null
        count = 0
        startLoop = false

        loadingDialog.dismiss()
    }

    /**
     * If no result was reported, the cancel must go out before resetData nulls payCallback,
     * otherwise the caller would never hear back.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the screen, which still needs the static state.
        if (isChangingConfigurations) {
            loadingDialog.dismiss()
            return
        }
        //error callback
        if (isPayCancel) {
            //callback error or cancel value
            payCallback?.onFailure(
                FailMessage(
                    PayErrorCode.PayCode.PayCancel,
                    "pay cancel"
                )
            )
        }
        resetData()

    }
}
