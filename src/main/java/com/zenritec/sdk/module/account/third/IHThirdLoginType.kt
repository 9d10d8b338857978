/*
 * Logs in through a third-party channel whose code is read from params. For overseas-only configs,
 * login switches to the email login type and stops there. Otherwise it opens a QR-code activity
 * (channel "3" when isWechatInstalled reports false) or calls IHAccountComponent.loginWithChannel
 * after a 300 ms delay. A failure with code 219 opens a new-account dialog. Confirming it either
 * opens a bind-mobile activity or retries with loginOnly false. thirdChannel and loadingDialog are
 * shared across these calls, so the dialog callbacks act on the channel chosen in the latest
 * login.
 */
package com.zenritec.sdk.module.account.third

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginDialogCallback
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.dialog.IHLoginDialogManager
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.third.bind.IHBindMobileDialogActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobileHalfActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobileLandscapeActivity
import com.zenritec.sdk.module.account.third.bind.IHBindMobilePortraitActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIDialogWXQRActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIHalfWXQRActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRLandscapeActivity
import com.zenritec.sdk.module.account.third.wxqr.IHAccountUIWXQRPortraitActivity
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHShareUtils

class IHThirdLoginType : IHBaseLoginType() {
    /**
     * Set in login and read later by the dialog confirm and by loginWithChannel. If params is
     * null, it keeps the value from the previous login call.
     */
    private var thirdChannel: String? = null

    /**
     * 加载进度
     */
    private var loadingDialog: IHLoadingDialog? = null
    override fun login(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ) {
        // The base login runs first because params, config, mContext and loginHandleInfoCallback,
        // used below, come from the base class.
        super.login(context, config, loginHandleInfoCallback, loginFinishedCallback)
        if (config?.loginSupportType == IHAccountLoginSupportType.OnlyOverseas) {
            // Tells the router to switch to IHEmailLoginType by its class name. The return below
            // means no channel login is attempted.
            ZenriTecRouter.getInstance().notifyAction(
                "account_ui_change_login_type_action",
                Bundle().apply {
                    putString("login_type", IHEmailLoginType::class.java.name)
                }
            )
            return
        }
        params?.let {
            // toString() is applied to the looked-up value. When the lookup yields null, Kotlin
            // turns it into the text "null" rather than a null reference.
            thirdChannel = it["third_channel"].toString()
        }

        thirdChannel?.let {
            if (it == "3" && !IHAppUtils.isWechatInstalled()) {
                wxQRLogin(context)
            } else {
                // loginOnly is true for every channel except "20". For example, "3" with the app
                // installed gives true, and "20" gives false.
                loginWithChannel(it != "20")
            }
        }
    }

    private fun wxQRLogin(activity: Context?) {
        val clazz: Class<*>

        // Landscape with Dialog on a pad uses the dialog activity. Every other landscape case uses
        // the landscape activity. Portrait with PortraitHalf off a pad uses the half activity;
        // every other portrait case uses the portrait activity.
        if (IHLoginScreenUtils.isLandscape()) {
            // 横屏
            val orientationType = config?.orientationType ?: null
            if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
                val applicationContext =
                    UtilsModule.getApp().applicationContext
                if (IHDeviceUtils.isPad(applicationContext)) {
                    clazz = IHAccountUIDialogWXQRActivity::class.java
                } else {
                    clazz = IHAccountUIWXQRLandscapeActivity::class.java
                }
            } else {
                clazz = IHAccountUIWXQRLandscapeActivity::class.java
            }

        } else {

            // 竖屏
            val orientationType = config?.orientationType ?: null
            if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
                val applicationContext =
                    UtilsModule.getApp().applicationContext
                if (IHDeviceUtils.isPad(applicationContext)) {
                    clazz = IHAccountUIWXQRPortraitActivity::class.java
                } else {
                    clazz = IHAccountUIHalfWXQRActivity::class.java
                }
            } else {
                clazz = IHAccountUIWXQRPortraitActivity::class.java
            }
        }
        val intent = Intent(activity, clazz)
        // NEW_TASK lets startActivity work when the given Context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }

    /**
     * 显示新账号弹窗
     */
    fun showNewAccountDialog() {
        // With no mContext, no dialog is shown and the flow stops here.
        mContext?.let {
            IHLoginDialogManager.showDialog(it, callback = object : IHLoginDialogCallback {
                override fun onConform() {
                    // These five channels go on to the bind-mobile screen. Any other channel
                    // retries the channel login with loginOnly false.
                    if (thirdChannel == "9"
                        || thirdChannel == "10"
                        || thirdChannel == "11"
                        || thirdChannel == "22"
                        || thirdChannel == "23") {
                        bindMobile()
                    } else {
                        loginWithChannel(false)
                    }
                }

                override fun onCancel() {
                }
            })
        }
    }

    /**
     * 三方渠道登录
     * @param loginOnly 是否仅登录
     */
    private fun loginWithChannel(loginOnly: Boolean) {
        // Both the loading dialog and the login call run on the main thread 300 ms later. The top
        // activity is therefore looked up when the block runs, not when it is scheduled.
        IHThreadUtils.executeInMainThreadWithDelay({
            showLoading()
            thirdChannel?.let { channel ->
                val activity = IHActivityManager.getInstance().topActivity
                activity?.let {
                    // The top activity must be a FragmentActivity, because this cast throws
                    // otherwise.
                    IHAccountComponent.getInstance().loginWithChannel(it as FragmentActivity, channel, loginOnly, object : ZenriTecCallback {
                        override fun onFailure(failMessage: FailMessage) {
                            // Loading is hidden before branching, so the new-account dialog or the
                            // toast is not covered by the progress dialog.
                            hideLoading()
                            when (failMessage.code) {
                                AccountErrorCode.ErrorCode_NO_UID_FOR_THIRD -> {
                                    // The confirm button of this dialog may call loginWithChannel
                                    // again, starting a new round with its own delay and loading
                                    // dialog.
                                    showNewAccountDialog()
                                }
                                AccountErrorCode.ErrorCode_SHARE_ACCOUNT -> {
                                    IHShareUtils.deal243Error(failMessage)
                                }
                                else -> {
                                    ToastUtils.showFailMessage(failMessage)
                                }
                            }
                        }

                        // The result is passed on unchanged to the handler given to login.
                        override fun onSuccess(result: ResultMessage) {
                            hideLoading()
                            loginHandleInfoCallback?.onResult(result)
                        }
                    })
                }
            }
        }, 300)
    }

    /**
     * 加载动画
     */
    private fun showLoading() {
        // 如果已经在显示 取消显示
        loadingDialog?.let {
            // Any dialog still showing is dismissed before a new one is created, so only one is
            // referenced at a time.
            if (it.isShowing()) {
                it.dismiss()
            }
        }

        val activity = IHActivityManager.getInstance().topActivity
        // If there is no top activity, no new dialog is made and loadingDialog keeps its previous
        // reference.
        activity?.let {
            loadingDialog = IHLoadingDialog.create(it)
            loadingDialog?.show(false)
        }
    }

    /**
     * 隐藏动画
     */
    private fun hideLoading() {
        loadingDialog?.let {
            it.dismiss()
        }
    }


    private fun bindMobile() {
        val clazz: Class<*>

        // The activity choice follows the same table as wxQRLogin. Here the pad check uses
        // mContext, which must be non-null or the !! throws.
        if (IHLoginScreenUtils.isLandscape()) {

            // 横屏
            val orientationType = config?.orientationType ?: null
            if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
                if (IHDeviceUtils.isPad(mContext!!)) {
                    clazz = IHBindMobileDialogActivity::class.java
                } else {
                    clazz = IHBindMobileLandscapeActivity::class.java
                }
            } else {
                clazz = IHBindMobileLandscapeActivity::class.java
            }


        } else {
            // 竖屏
            val orientationType = config?.orientationType ?: null
            if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {

                if (IHDeviceUtils.isPad(mContext!!)) {
                    clazz = IHBindMobilePortraitActivity::class.java
                } else {
                    clazz = IHBindMobileHalfActivity::class.java
                }

            } else {
                clazz = IHBindMobilePortraitActivity::class.java
            }
        }

        val intent = Intent(mContext, clazz)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext?.startActivity(intent)
    }

    /**
     * Always returns false.
     */
    override fun loginEnable(): Boolean {
        return false
    }

}
