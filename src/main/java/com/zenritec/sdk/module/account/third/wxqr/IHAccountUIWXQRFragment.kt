/*
 * Runs the QR-code login screen. newInstance records the current orientation type, and createView
 * uses it, together with whether the device is a pad, to choose a layout. createView then calls
 * initView, initListener and initData in that order. qrLogin asks the account component for a QR
 * code on channel "3" and supplies two callbacks. The first shows the QR image or the load-failed
 * overlay. The second handles the login outcome: it finishes the activity, shows the expired
 * overlay, or opens the new-account dialog. Confirming that dialog switches loginOnly to false and
 * requests a fresh QR code. Statistics events are logged for exposure, close, retry, failure and
 * the dialog buttons.
 */
package com.zenritec.sdk.module.account.third.wxqr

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
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.utils.IHShareUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 微信扫码登录
 */
class IHAccountUIWXQRFragment : Fragment() {
    private var emptyLayout: EmptyLayout? = null
    private var mWXQrImageView: ImageView? = null
    private var mExpiredView: View? = null
    private var mQRErrorView: View? = null
    private var mCloseImageView: ImageView? = null
    /**
     * Replaced in newInstance by the orientation type current at creation. Otherwise it stays
     * Landscape.
     */
    private var orientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape
    /**
     * Passed with every loginQRChannel call. Only the new-account dialog's confirm button sets it
     * to false, and it stays false for all later retries.
     */
    private var loginOnly = true  //只登录不注册
    //页面停留时间
    private var pageInterTime: Long = 0
    companion object {
        fun newInstance(): IHAccountUIWXQRFragment {
            val fragment = IHAccountUIWXQRFragment()
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Layout choice: Dialog on a pad gets the dialog layout and returns early. Dialog on a phone
     * falls through to the normal layout. PortraitHalf gets the half layout on a phone and the
     * normal layout on a pad. Every other type gets the normal layout. initView must run before
     * initListener, because the listeners attach to the views it looks up. initData starts the
     * first QR request.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var view: View

        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_wxqr_login_dialog_fragment,
                    container, false
                );
                initView(view)
                initListener()
                initData()
                return view
            }
        }
        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(context!!.applicationContext)) {
                view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_wxqr_login_hlaf_fragment,
                    container, false
                );
            } else {
                view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_wxqr_login_fragment,
                    container, false
                );
            }

        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_wxqr_login_fragment,
                container, false
            );
        }
        initView(view)
        initListener()
        initData()
        return view
    }

    override fun onResume() {
        super.onResume()
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1002117")  //曝光
        pageInterTime = System.currentTimeMillis()
    }

    /**
     * Every chosen layout must contain these ids: btn_close is dereferenced with !!, and the
     * refresh views are cast without null checks.
     */
    private fun initView(view: View) {
        mQRErrorView = view.findViewById(R.id.load_qr_error_container)
        mExpiredView = view.findViewById(R.id.qr_expire_container)
        mWXQrImageView = view.findViewById(R.id.iv_wxqr)
        mCloseImageView = view.findViewById(R.id.btn_close)
        IHViewConfigUtils.setBackICon(mCloseImageView!!)
        emptyLayout = view.findViewById(R.id.empty_layout)
        // Runs after emptyLayout is assigned, because setEmptyLayoutBg reads that field.
        setEmptyLayoutBg()

        //二维码刷新按钮
        IHViewConfigUtils.setThirdQRCodeRefreshButtonImage(view.findViewById(R.id.refresh_expire_icon) as ImageView)
        IHViewConfigUtils.setThirdQRCodeRefreshButtonImage(view.findViewById(R.id.refresh_failed_icon) as ImageView)

        //设置二维码刷新按钮文本颜色
        IHViewConfigUtils.setThirdQRCodeRefreshButtonTextColor(
            view.findViewById(R.id.refresh_expire_retry_text) as TextView,
            view.findViewById(R.id.refresh_failed_retry_text) as TextView,
            view.findViewById(R.id.qr_expire_text) as TextView
        )
    }

    /**
     * Uses the same orientation and pad tests as createView. Dialog on a pad gets the pad dialog
     * background, and PortraitHalf on a phone gets the half background. All other combinations
     * keep the layout's own background.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                if (emptyLayout != null) {
                    emptyLayout!!.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                }
                return
            }
        }

        if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                if (emptyLayout != null) {
                    emptyLayout!!.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
                }
            }
        }
    }

    private fun initListener() {
        mCloseImageView?.setOnClickListener {
            //关闭按钮点击关闭埋点
            val params = mutableMapOf<String, Any>()
            //时间以秒为单位
            val curInterTime: Long = (System.currentTimeMillis() - pageInterTime) / 1000
            params.put("duration", curInterTime)
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002120", params)
            activity?.finish()
        }
        mQRErrorView?.setOnClickListener {
            // Ignores rapid repeat taps, so one tap starts at most one new QR request.
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002119")
            qrLogin()
        }
        mExpiredView?.setOnClickListener {
            if (IHViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1002119")
            qrLogin()
        }
    }

    private fun initData() {
        qrLogin()
    }


    /**
     * Does nothing while the fragment has no activity. Each call starts a new QR request on
     * channel "3" with the current loginOnly value. Both the initial load and every retry come
     * through here.
     */
    private fun qrLogin() {
        activity?.let {
            IHAccountComponent.getInstance().loginQRChannel(
                it,
                "3",
                loginOnly,
                createQRCodeCallback = (object : IHCreateQRCodeCallback {
                    //二维码创建成功
                    override fun onSuccess(qrcodeImgPath: String?, imgBuf: ByteArray?) {
                        // Callbacks can arrive after the activity is gone, so UI changes are
                        // skipped once IHActivityUtils reports it destroyed. Only imgBuf is
                        // decoded; qrcodeImgPath is not used.
                        if (!IHActivityUtils.isDestroy(activity)) {
                            emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                            mQRErrorView?.visibility = View.INVISIBLE
                            mExpiredView?.visibility = View.INVISIBLE
                            val bitmap =
                                BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf?.size ?: 0)
                            mWXQrImageView?.setImageBitmap(bitmap)
                        }
                    }
                    //二维码创建失败
                    override fun onFailure(failMessage: FailMessage) {
                        // Logs the failure code and message, shows the load-failed image, and
                        // makes the error overlay visible. Tapping that overlay calls qrLogin
                        // again.
                        if (!IHActivityUtils.isDestroy(activity)) {
                            val params = mutableMapOf<String, Any?>()
                            params.put("code", failMessage.code)
                            params.put("message", failMessage.message)
                            IHStatisticsComponent.getInstance()
                                .onEventForSDKInternal(
                                    "1002118",
                                    params
                                )
                            emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                            mWXQrImageView?.setImageResource(R.mipmap.ih_sdk_account_qr_load_failed)
                            //二维码加载失败
                            mQRErrorView?.visibility = View.VISIBLE
                            mExpiredView?.visibility = View.INVISIBLE
                        }
                    }
                }),
                loginCallback = (object : ZenriTecCallback {
                    override fun onFailure(failmsg: FailMessage) {
                        if (!IHActivityUtils.isDestroy(activity)) {
                            emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                            // Code ErrorCode_NO_UID_FOR_THIRD opens the new-account dialog, and
                            // ErrorCode_SHARE_ACCOUNT is handed to IHShareUtils. Codes
                            // ErrorCodeThirdLoginOrShareUserCanceled and
                            // ErrorCodeThirdLoginOrShareOAuthFailed close the screen. Codes
                            // ErrorCodeThirdLoginOrShareTimeout and
                            // ErrorCodeThirdLoginBindUserCanceled show the expired overlay with the
                            // bind-mobile-cancel toast. Every other code shows the expired overlay
                            // and toasts the fail message. Both overlays retry through qrLogin.
                            when (failmsg.code) {
                                AccountErrorCode.ErrorCode_NO_UID_FOR_THIRD -> {
                                    showNewAccountDialog()
                                }
                                AccountErrorCode.ErrorCode_SHARE_ACCOUNT -> {
                                    IHShareUtils.deal243Error(failmsg)
                                }
                                AccountErrorCode.ErrorCodeThirdLoginOrShareUserCanceled, AccountErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed -> {
                                    activity?.finish()
                                }
                                AccountErrorCode.ErrorCodeThirdLoginOrShareTimeout, AccountErrorCode.ErrorCodeThirdLoginBindUserCanceled -> {
                                    mQRErrorView?.visibility = View.INVISIBLE
                                    mExpiredView?.visibility = View.VISIBLE
                                    ToastUtils.showShort(
                                        resources.getString(R.string.zenritec_sdk_module_account_ui_bind_mobile_cancel)
                                    )
                                }
                                else -> {
                                    mQRErrorView?.visibility = View.INVISIBLE
                                    mExpiredView?.visibility = View.VISIBLE
                                    ToastUtils.showFailMessage(failmsg)
                                }
                            }
                        }
                    }

                    override fun onSuccess(result: ResultMessage) {
                        if (!IHActivityUtils.isDestroy(activity)) {
                            emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                            // The result goes to currentLoginType only if it is non-null. The
                            // activity finishes either way.
                            IHAccountUIComponent.getInstance().currentLoginType?.callbackLoginInfo(
                                result
                            )
                            activity?.finish()
                        }
                    }
                })
            )
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. Confirm sets loginOnly to
     * false and calls qrLogin again, so the new QR code is requested with loginOnly false. The
     * negative button only logs an event and keeps the current QR code.
     */
    private fun showNewAccountDialog() {
        if (IHActivityUtils.isDestroy(activity)) {
            return
        }

        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(R.string.zenritec_sdk_module_account_login_create_account_default_title)
            .setPositiveButton(
                R.string.zenritec_sdk_module_account_dialog_conform
            ) { dialog, which ->
                loginOnly = false
                qrLogin()
                statistic("1002150")
            }
            .setNegativeButton(R.string.zenritec_sdk_module_account_dialog_login_already_account) { dialog, which ->
                statistic("1002151")
            }
            .setCancelable(false)
        IHViewConfigUtils.setDialogStyle(builder)
        builder.show()

        // The exposure event is logged after show, so it is recorded once per dialog displayed.
        statistic("1002149")
    }


    /**
     * Sends an event with no parameters. Events that need duration or failure details call the
     * statistics component directly.
     */
    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }
}
