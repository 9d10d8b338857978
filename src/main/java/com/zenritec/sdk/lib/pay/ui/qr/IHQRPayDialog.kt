/*
 * Shows a full-window QR code for payment and polls the server until the order is paid, the code
 * expires or the user closes the dialog. Builder collects everything into a Params object and
 * hands it to a new dialog, which reads it when its view is built. On resume, the dialog starts a
 * CountDownTimer sized to the remaining expiry time. Every tick after the first queries the order
 * status. Success, expiry, a query failure and any dismissal each end in one call to the payment
 * callback and a pay log entry. The isPaySuccess and isResultReported flags decide whether a
 * dismissal counts as a failure.
 */
package com.zenritec.sdk.lib.pay.ui.qr

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.pay.IHPayComponent
import com.zenritec.sdk.lib.pay.R
import com.zenritec.sdk.lib.pay.api.PayApiService
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.PayStatus
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus
import com.zenritec.sdk.lib.qrcode.utils.QRCodeUtils
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHNumberUtils
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 * Description : 二维码支付弹窗
 */
class IHQRPayDialog : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Set only by Builder; every step reads it through a null check, and createView closes the
     * dialog at once when it is missing.
     */
    var mParams: Params? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Lets the first onTick of the first timer pass without a query, since CountDownTimer fires
     * onTick as soon as it starts.
     */
    private var isFirstRun = true

    companion object {

        /**
         * Seconds between two status queries; startCountDown multiplies it by 1000 for the timer.
         */
        private const val interval = 5

        fun newInstance() = IHQRPayDialog()

        /**
         * Value of QueryOrderStatus.status that checkPayState treats as paid.
         */
        const val PAY_QR_SUCCESS = 1
    }

    //二维码
    private lateinit var mQrIV: ImageView

    //价格
    private lateinit var mPriceTV: TextView

    //商品名称
    private lateinit var mProductionNameTV: TextView

    //关闭按钮
    private lateinit var mCloseBtn: ImageView

    //是否支付成功
    private var isPaySuccess = false

    //是否已回调失败结果
    private var isResultReported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseUIDialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                // The dialog copies the host activity's fullscreen flag so the status bar stays as
                // the activity has it.
                if (isFullScreen(activity)) {
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                window.attributes = params
            }
        }
    }

    private fun isFullScreen(activity: Activity?): Boolean {
        // Masks the activity's window flags with FLAG_FULLSCREEN and requires that bit to be set;
        // a null activity counts as not fullscreen.
        return activity != null && activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.zenritec_sdk_pay_qr_dialog, container, false)
        mQrIV = view.findViewById(R.id.iv_qr)
        mPriceTV = view.findViewById(R.id.tv_price)
        mProductionNameTV = view.findViewById(R.id.tv_product_name)
        mCloseBtn = view.findViewById(R.id.btn_close)
        //SDK类型为"2"时不显示关闭按钮
        context?.let {
            // The close button is hidden only when the SDK type equals the string "2"; if there is
            // no context, the visibility is left as the layout has it.
            if (IHEnvironmentComponent.getInstance().getSDKType(it) == "2") {
                mCloseBtn.visibility = View.GONE
            } else {
                mCloseBtn.visibility = View.VISIBLE
            }
        }
        mCloseBtn.setOnClickListener { dismissAllowingStateLoss() }
        // mParams lives only in this instance's field, so an instance not made through Builder
        // finds it null and closes before binding any data.
        mParams ?: run {
            dismissAllowingStateLoss()
            return view
        }
        initData()
        mParams?.run {
            // Cancelable comes from Params and defaults to true.
            setCancelable(this.cancelable)
        }
        return view
    }

    private fun initData() {
        mParams?.let {
            val isNull = TextUtils.isEmpty(it.url)
            // With an empty url, the image view keeps its layout content. Otherwise a 500 px code
            // is drawn, with the app icon at 150 px in its centre when one is available.
            if (!isNull) {
                val bitmap =
                        if (IHAppUtils.getAppIcon() == null) QRCodeUtils.createQRCode(it.url, 500)
                        else QRCodeUtils.createQRCodeWithLogo5(it.url, 500, IHAppUtils.getAppIcon(), 150)
                mQrIV.setImageBitmap(bitmap)
            }
            it.orderInfo?.let { info ->
                mPriceTV.text = info.localPrice?.let { price -> IHNumberUtils.getNoMoreThanTwoDigits(price.toDouble() / 100) }
                val nameStr = info.productName ?: ""
                // Names of 20 or more characters go straight to the smallest size, sp_11, without
                // measuring.
                if (nameStr.length >= 20) {
                    mProductionNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.sp_11).toFloat())
                    mProductionNameTV.text = nameStr
                } else {
                    val vto = mProductionNameTV.viewTreeObserver
                    val minSize = resources.getDimensionPixelOffset(R.dimen.sp_11)
                    val offset = resources.getDimensionPixelOffset(R.dimen.sp_1)
                    // currentSize is captured by the listener, so a reduced size carries over to
                    // the next layout pass instead of starting again from the original size.
                    var currentSize = mProductionNameTV.textSize
                    // 名称过长时逐步缩小字号直到能在一行内显示
                    vto.addOnGlobalLayoutListener {
                        val paint = mProductionNameTV.paint
                        paint.textSize = currentSize
                        var measureText = paint.measureText(nameStr)
                        mProductionNameTV.text = nameStr
                        // Shrinks by sp_1 at a time until the measured text fits the view width or
                        // the size reaches sp_11; a long name may still overflow at the minimum
                        // size.
                        while (measureText > mProductionNameTV.width && currentSize > minSize) {
                            currentSize -= offset
                            paint.textSize = currentSize
                            measureText = paint.measureText(nameStr)
                        }
                        mProductionNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize)
                    }
                }
            }
        }
    }


    //处理二维码到期
    private fun handleQROverTime() {
        val errMessage = FailMessage()
        errMessage.code = PayErrorCode.ErrorCodePayTimeOut
        errMessage.message = PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodePayTimeOut)
        // Reports code ErrorCodePayTimeOut with the message that PayErrorCode gives for it, logs
        // step PAY_STATUS_RETURN_SDK_FAIL, then closes the dialog.
        mParams?.payCallback?.onFailure(errMessage)
        postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL, errMessage.message)
        isResultReported = true
        dismissAllowingStateLoss()
    }

    private fun prepareCountDown() {
        val now = TimeUtils.getCurrentServerTime()
        mParams?.let {
            // The difference is treated as seconds. With expire 1000 and now 997, only 3 s remain,
            // which is under 5, so the code counts as expired. With now at 940, a 60 s timer
            // starts. An expire of 0, the Params default, always expires at once.
            if (it.expire <= 0 || it.expire <= now || it.expire - now < 5) handleQROverTime()
            else startCountDown(it.expire - now)
        }
    }

    //启动倒计时，定时查询支付状态
    private fun startCountDown(countinued: Long) {
        // Cancels and clears the old timer before a new timer is built and started.
        mCountDownTimer?.run { cancel(); mCountDownTimer = null }
        // For a 60 s run with 5 s ticks, about 12 ticks fire, and the first of the dialog's life
        // is skipped. onFinish treats the end of the run as QR expiry.
        mCountDownTimer = object : CountDownTimer(countinued * 1000, interval * 1000L) {
            override fun onTick(l: Long) {
                if (isFirstRun) {
                    isFirstRun = false
                    return
                }
                checkPayState()
            }

            override fun onFinish() {
                handleQROverTime()
            }
        }.start()
    }

    private fun cancelCountDown() {
        // Stopping the timer also stops polling, so no status query runs while the dialog is
        // stopped or destroyed.
        mCountDownTimer?.cancel()
    }

    private fun checkPayState() {
        mParams?.let {
            it.orderInfo?.let { info ->
                PayApiService.getService().queryPayStatus(IHPayComponent.getInstance().currentUserId, it.orderInfo?.orderId, it.orderInfo?.ecomAppId).execute(
                        object : ZenriTecResponseCallback<QueryOrderStatus> {
                            override fun onSuccess(status: QueryOrderStatus?) {
                                status?.run {
                                    // Any status other than PAY_QR_SUCCESS is ignored, and the
                                    // next tick queries again.
                                    if (status.status != null && PAY_QR_SUCCESS == status.status) {
                                        // Set before dismissing, so that onDismiss's backPress
                                        // does not also report a failure for a paid order.
                                        isPaySuccess = true
                                        val payResultMessage = PayResultMessage()
                                        payResultMessage.code = "0"
                                        payResultMessage.msg = PayErrorCode.getErrorMsg(0)
                                        mParams?.payCallback?.onSuccess(payResultMessage)
                                        postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_SUCCESS, payResultMessage.msg)
                                        dismissAllowingStateLoss()
                                    }
                                }
                            }

                            override fun onFail(error: ZenriTecFailMessage) {
                                // Error code 102 is ignored and polling continues; every other
                                // error ends the payment with code -1.
                                if (error.code == 102)
                                    return
                                isPaySuccess = false
                                isResultReported = true
                                val errMessage = FailMessage()
                                errMessage.code = -1
                                errMessage.message = "" + error.code + ":" + error.message
                                mParams?.payCallback?.onFailure(errMessage)
                                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL, errMessage.message)
                                dismissAllowingStateLoss()
                            }
                        }
                )
            }
        }
    }

    /**
     * Logs under the "wxqr" tag with product, order, quantity and price from orderInfo; without
     * orderInfo, those fields are empty strings.
     */
    private fun postPayLog(@PayStatus.Step payStates: Int, error: String) {
        val productInfo = mParams?.orderInfo
        productInfo?.let {
            PayStatusLogManager.addPayRepoLog(
                    "wxqr",
                    it.productId,
                    it.orderId,
                    it.quantityStr,
                    payStates,
                    it.localPrice,
                    error
            )
        } ?: 

                PayStatusLogManager.addPayRepoLog(
                        "wxqr",
                        "",
                        "",
                        "",
                        payStates,
                        "",
                        error
                )
    }

    /**
     * Holds one Params object; each create or show call hands that same object to a new dialog.
     */
    class Builder(context: FragmentActivity) {

        private val builderParams = Params().apply { this.context = context }

        fun setQRPayInfo(url: String?, expire: Long, orderInfo: PayEneity?, callback: ZenriTecPayCallback): Builder {
            builderParams.url = url
            builderParams.expire = expire
            builderParams.orderInfo = orderInfo
            builderParams.payCallback = callback
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            builderParams.onDismissListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            builderParams.cancelable = cancelable
            return this
        }

        /**
         * Returns the dialog without adding it to any FragmentManager; the caller must show it.
         */
        fun create(): IHQRPayDialog {
            val dialog = newInstance()
            dialog.mParams = builderParams
            return dialog
        }

        fun show() {
            try {
                val dialog = newInstance()
                dialog.mParams = builderParams
                // Skips showing when the activity is finishing. An absent context or
                // FragmentManager also shows nothing, and any exception during the transaction is
                // caught and dropped.
                if (builderParams.context?.isFinishing != true) {
                    builderParams.context?.supportFragmentManager?.run {
                        beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .apply {
                                    add(dialog, null)
                                    addToBackStack(null)
                                }
                                .commitAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Same as show(), but adding to the back stack is optional, and the dialog is returned
         * even when it was not shown.
         */
        fun show(addToBackStack: Boolean): IHQRPayDialog {
            val dialog = newInstance()
            try {
                dialog.mParams = builderParams
                if (builderParams.context?.isFinishing != true) {
                    builderParams.context?.supportFragmentManager?.run {
                        beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .apply {
                                    if (addToBackStack)
                                        add(dialog, null).addToBackStack("")
                                    else add(dialog, null)
                                }
                                .commitAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
            }
            return dialog
        }
    }

    /**
     * Plain holder filled by Builder; only context and onDismissListener are unused by the payment
     * flow itself.
     */
    class Params {
        var context: FragmentActivity? = null
        var onDismissListener: DialogInterface.OnDismissListener? = null
        var url: String? = null
        var payCallback: ZenriTecPayCallback? = null
        var orderInfo: PayEneity? = null
        var expire: Long = 0
        var cancelable = true
    }

    override fun onResume() {
        super.onResume()
        // Computes the remaining time again on every resume, so a dialog brought back after onStop
        // polls only for what is left before expire.
        prepareCountDown()
    }

    override fun onStop() {
        super.onStop()
        cancelCountDown()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's listener runs first; backPress then reports a failure whenever the order
        // was not marked as paid and no failure was reported yet.
        mParams?.onDismissListener?.onDismiss(dialog)
        backPress()
        super.onDismiss(dialog)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back dismisses the dialog and returns true to consume the key; other keys return false
        // and are handled normally.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            (true).apply {
                dismissAllowingStateLoss()
            }
        } else false
    }

    private fun backPress() {
        // Runs on every dismissal, including the close button, back and any dismiss that
        // checkPayState or handleQROverTime triggers. It sends code
        // ErrorCodeThirdLoginOrShareUserCanceled unless a successful query has set isPaySuccess or
        // a failure was already reported.
        if (!isPaySuccess && !isResultReported) {
            val errMessage = FailMessage()
            errMessage.code = PayErrorCode.ErrorCodeThirdLoginOrShareUserCanceled
            errMessage.message = PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdLoginOrShareUserCanceled)
            mParams?.payCallback?.onFailure(errMessage)
            postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL, errMessage.message)
        }
    }
}
