/*
 * Shows a QR code for binding a mobile number and reacts to the outcome of that bind. The mobile
 * number and SMS code given to newInstance go to IHAccountComponent.bindMobile, which reports
 * through two callbacks: the first delivers the QR image or a load failure, and the second
 * delivers the final bind result. View creation always runs the same sequence: pick a layout, then
 * initView, initListener and initData, which starts the first request. The error and expired
 * overlays act as retry buttons that call qrBind again. The close button reports how long the page
 * was shown, using the time stored in pageInterTime.
 */
package com.zenritec.sdk.module.account.third.bind

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHBindUIWXQRFragment : Fragment() {
    private var mQRErrorView: View? = null
    private var mExpiredView: View? = null
    private var mWXQrImageView: ImageView? = null
    private var emptyLayout: EmptyLayout? = null
    private var mCloseImageView: ImageView? = null
    /**
     * Landscape is only the default; newInstance replaces it with the current orientation, and
     * createView and setEmptyLayoutBg both choose by it.
     */
    private var orientationType = IHAccountLoginViewOrientationType.Landscape
    private var mobileNum: String = ""
    private var smsCode: String = ""
    /**
     * Set in milliseconds on every onResume and stays 0 until the first resume, so the close
     * duration counts from the latest resume.
     */
    private var pageInterTime: Long = 0

    companion object{
        /**
         * A null mobile or code becomes an empty string. The values are written straight into
         * fields, not into an arguments Bundle, so they live only on this instance.
         */
        fun newInstance(mobile: String?,code: String?): IHBindUIWXQRFragment{
            val fragment = IHBindUIWXQRFragment()
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.mobileNum = mobile ?: ""
            fragment.smsCode = code ?: ""
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View
        //Pad弹窗模式 dialog
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_wxqr_bind_dialog_fragment, container, false)
            initView(view)
            initListener()
            initData()
            return view
        }
        // PortraitHalf uses the half layout only on phones; pads, and every other orientation, get
        // the full layout.
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            view =
                if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                    inflater.inflate(R.layout.zenritec_sdk_module_account_wxqr_bind_fragment, container, false)
                } else {
                    inflater.inflate(R.layout.zenritec_sdk_module_account_wxqr_bind_hlaf_fragment, container, false)
                }
        } else {
            view = inflater.inflate(R.layout.zenritec_sdk_module_account_wxqr_bind_fragment, container, false)
        }
        // Order matters: initListener attaches to views found by initView, and initData starts the
        // request whose callbacks update those views.
        initView(view)
        initListener()
        initData()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back to the page records the event again.
        statistic("1002161")
        pageInterTime = System.currentTimeMillis()
    }

    private fun initView(view: View) {
        mQRErrorView = view.findViewById(R.id.load_qr_error_container)
        mExpiredView = view.findViewById(R.id.qr_expire_container)
        mWXQrImageView = view.findViewById(R.id.iv_wxqr)
        mCloseImageView = view.findViewById(R.id.btn_close)
        // The layout must contain btn_close, or the non-null assertion throws.
        IHViewConfigUtils.setBackICon(mCloseImageView!!)
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

        // wx qrcode refresh image
        val refreshExpireIcon = view.findViewById<ImageView>(R.id.refresh_expire_icon)
        IHViewConfigUtils.setThirdQRCodeRefreshButtonImage(refreshExpireIcon)
        val refreshFailedIcon = view.findViewById<ImageView>(R.id.refresh_failed_icon)
        IHViewConfigUtils.setThirdQRCodeRefreshButtonImage(refreshFailedIcon)

        // wx qrcode refresh text color
        val refreshExpireRetryText = view.findViewById<TextView>(R.id.refresh_expire_retry_text)
        val refreshFailedRetryText = view.findViewById<TextView>(R.id.refresh_failed_retry_text)
        val qrExpireText = view.findViewById<TextView>(R.id.qr_expire_text)
        IHViewConfigUtils.setThirdQRCodeRefreshButtonTextColor(refreshExpireRetryText, refreshFailedRetryText, qrExpireText)
    }

    /**
     * Only pad Dialog and phone PortraitHalf get a custom background; every other case keeps the
     * layout's own background.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun initListener() {
        mCloseImageView?.setOnClickListener {
            val obj: MutableMap<String, Any> = LinkedHashMap()
            // Integer division truncates to whole seconds, so 2500 ms is reported as 2.
            val duration: Long = (System.currentTimeMillis() - pageInterTime) / 1000
            obj["duration"] = duration
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002164",obj)
            activity?.onBackPressed()
        }
        mQRErrorView?.setOnClickListener {
            // Rapid repeat taps are dropped so that they do not start overlapping bind requests.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002163")
            qrBind()
        }
        mExpiredView?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            statistic("1002163")
            qrBind()
        }
    }

    private fun initData() {
        qrBind()
    }

    private fun qrBind() {
        // If the fragment is detached, no request is sent and nothing changes on screen.
        val currentActivity = activity ?: return
        IHAccountComponent.getInstance().bindMobile(currentActivity, mobileNum, smsCode, object :
            IHCreateQRCodeCallback {
            // QR ready: both overlays are hidden, and the buffer's bytes are decoded straight into
            // the image view.
            override fun onSuccess(qrcodeImgPath: String?, imgBuf: ByteArray?) {
                // Each callback first checks IHActivityUtils.isDestroy and skips all UI work if
                // the activity is reported destroyed.
                if (IHActivityUtils.isDestroy(activity)) return
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                mQRErrorView?.visibility = View.INVISIBLE
                mExpiredView?.visibility = View.INVISIBLE
                val bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf?.size ?: 0)
                mWXQrImageView?.setImageBitmap(bitmap)
            }

            // QR load failed: the code and message are logged, a failure image replaces the QR,
            // and the error overlay, which retries on tap, is shown.
            override fun onFailure(failMessage: FailMessage) {
                if (IHActivityUtils.isDestroy(activity)) return
                val obj: MutableMap<String, Any?> = LinkedHashMap()
                obj["code"] = failMessage.code
                obj["message"] = failMessage.message
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1002162",obj)
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                mWXQrImageView?.setImageResource(R.mipmap.ih_sdk_account_qr_load_failed)
                mQRErrorView?.visibility = View.VISIBLE
                mExpiredView?.visibility = View.INVISIBLE
            }
        }, object : ZenriTecCallback {
            // Bind succeeded: the result goes to the current login type's callbackLoginInfo if
            // there is one, then the host activity finishes.
            override fun onSuccess(result: ResultMessage) {
                if (IHActivityUtils.isDestroy(activity)) return
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                val lt = IHAccountUIComponent.getInstance().currentLoginType
                lt?.callbackLoginInfo(result)
                statistic("1002156")
                activity?.finish()
            }

            // Bind failed: code 200104 swaps in the expired overlay, which retries on tap; any
            // other code only shows a toast and leaves the current QR and overlays as they are.
            override fun onFailure(failmsg: FailMessage) {
                if (IHActivityUtils.isDestroy(activity)) return
                emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                // QR code expired
                if (failmsg.code == AccountErrorCode.ErrorCodeThirdLoginOrShareTimeout) {
                    mQRErrorView?.visibility = View.INVISIBLE
                    mExpiredView?.visibility = View.VISIBLE
                } else {
                    ToastUtils.showFailMessage(failmsg)
                }
            }
        })
    }

    /**
     * Logs an event id with no extra parameters.
     */
    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }
}
