/*
 * Decides where a returning user goes when signing in with the cached last account. It first
 * aligns the account's channel type with the login configuration. It then either asks the router
 * to switch the login UI to the mobile or email login type, carrying the stored phone number or
 * email, or launches a last-login activity chosen by screen orientation and device. The base login
 * always runs first, and nothing further happens when no cached account exists.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHLastLoginType : IHBaseLoginType() {
    override fun loginEnable(): Boolean {
        // Offered only when the account component holds a cached last account; login repeats this
        // check and returns early if that account has since become null.
        return IHAccountComponent.getInstance().getLastAccount() != null
    }

    override fun login(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ) {
        super.login(context, config, loginHandleInfoCallback, loginFinishedCallback)
        val info = IHAccountComponent.getInstance().getLastAccount() ?: return

        // Channel "8" leads to email login and "1" to mobile login below, so this rewrites
        // channelType on the cached account: overseas-only configurations always take the email
        // path, and mainland-only ones turn an email account into a mobile one. Example: a last
        // account on "8" under OnlyMainland becomes "1" and opens mobile login with its stored
        // number.
        if (config?.loginSupportType == IHAccountLoginSupportType.OnlyOverseas) {
            info.channelType = "8"
        } else if (config?.loginSupportType === IHAccountLoginSupportType.OnlyMainland && "8" == info.channelType) {
            info.channelType = "1"
        }

        // Runs after the support-type rule, so even an OnlyOverseas config falls back to channel
        // "1" when email login is not allowed.
        if (!IHViewConfigUtils.isAllowEmailLogin && "8" == info.channelType) {
            info.channelType = "1"
        }
        //手机号或邮箱登录切换到对应登录页，其它情况打开上次登录页面
        if ("1" == info.channelType) {
            val params = Bundle()
            params.putString(
                "login_type",
                IHMobileLoginType::class.java.name
            )
            val map = HashMap<String, Any?>()
            map["mobile"] = info.mobile
            // The map goes in as a Serializable under "login_data"; only the "mobile" key is set,
            // and its value may be null.
            params.putSerializable("login_data", map)
            ZenriTecRouter.getInstance()
                .notifyAction("account_ui_change_login_type_action", params)
        } else if ("8" == info.channelType) {
            val params = Bundle()
            params.putString(
                "login_type",
                IHEmailLoginType::class.java.name
            )
            val map = HashMap<String, Any?>()
            map["email_name"] = info.email
            params.putSerializable("login_data", map)
            ZenriTecRouter.getInstance()
                .notifyAction("account_ui_change_login_type_action", params)
        } else {
            // Any other channel opens a last-login screen. Landscape uses the dialog activity only
            // for Dialog orientation on a pad, and the landscape activity otherwise. Portrait uses
            // the half-screen activity for PortraitHalf on a phone and the full portrait one
            // elsewhere.
            val intent: Intent
            if (IHLoginScreenUtils.isLandscape()) {
                intent = if (config?.orientationType === IHAccountLoginViewOrientationType.Dialog) {
                    // This branch and the PortraitHalf branch require a non-null context because
                    // of context!!.
                    if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                        Intent(context, IHLastDialogLoginActivity::class.java)
                    } else {
                        Intent(context, IHLastLoginLandscapeActivity::class.java)
                    }
                } else {
                    Intent(context, IHLastLoginLandscapeActivity::class.java)
                }
                //竖屏半屏样式如果是手机端则显示半屏
            } else if (config?.orientationType === IHAccountLoginViewOrientationType.PortraitHalf) {
                intent =
                    if (!IHDeviceUtils.isPad(context!!.applicationContext)) {
                        Intent(context, IHLastHalfLoginActivity::class.java)
                    } else {
                        Intent(context, IHLastLoginPortraitActivity::class.java)
                    }
            } else {
                intent = Intent(context, IHLastLoginPortraitActivity::class.java)
            }
            // NEW_TASK lets startActivity work when the given context is not an Activity, such as
            // an application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }
}
