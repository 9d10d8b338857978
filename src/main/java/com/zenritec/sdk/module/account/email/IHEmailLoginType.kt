/*
 * Picks and launches the email account screen for a login request. After the base login step, a
 * mainland-only config is handed to the mobile login type through a router action, and nothing
 * else runs. Otherwise, the SDK type and the config choose one of three screen families: combined
 * register-login, sign-up or plain login. Within that family, the screen orientation, the
 * requested orientation type and whether the device is a pad choose the dialog, half-screen,
 * landscape or portrait variant. Extras carry either a sign-up marker or a lowercased email
 * prefill, and the intent is started as a new task.
 */
package com.zenritec.sdk.module.account.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.login.EmailDialogLoginAccountActivity
import com.zenritec.sdk.module.account.email.login.EmailHalfLoginAccountActivity
import com.zenritec.sdk.module.account.email.login.LandScapeEmailLoginAccountActivity
import com.zenritec.sdk.module.account.email.login.PortraitEmailLoginAccountActivity
import com.zenritec.sdk.module.account.email.reglogin.EmailDialogRegLoginActivity
import com.zenritec.sdk.module.account.email.reglogin.EmailHalfRegLoginActivity
import com.zenritec.sdk.module.account.email.reglogin.LandScapeEmailRegLoginActivity
import com.zenritec.sdk.module.account.email.reglogin.PortraitEmailRegLoginActivity
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity
import com.zenritec.sdk.module.account.email.signup.LandScapeEmailSignUpActivity
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils

class IHEmailLoginType: IHBaseLoginType() {

    /**
     * Returns a fixed false whatever the config holds.
     */
    override fun loginEnable(): Boolean {
        return false
    }

    override fun login(
        activity: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ) {
        super.login(activity, config, loginHandleInfoCallback, loginFinishedCallback)
        // Mainland-only configs are redirected: the router is told to switch to IHMobileLoginType
        // by class name, and the method returns without starting any activity.
        if (config?.loginSupportType == IHAccountLoginSupportType.OnlyMainland) {
            val bundle = Bundle()
            bundle.putString("login_type", IHMobileLoginType::class.java.name)
            ZenriTecRouter.getInstance().notifyAction("account_ui_change_login_type_action", bundle)
            return
        }
        //根据SDK类型选择页面
        val params = params
        // A missing or null email_name param yields an empty string; any other value is turned
        // into text with toString().
        var emailName = (params?.get("email_name") ?: "").toString()
        val channelNo = IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp().applicationContext)
        // An SDK type string of "1" always takes the register-login family, whatever
        // loginSupportType is. The sign-up family needs both OnlyOverseas and registerIsEntrance,
        // and every other case gets the plain login family.
        val browserIntent = if ("1".equals(channelNo)) {
            //邮箱注册登录页面
            if (TextUtils.isEmpty(emailName)) {
                val lastAccountInfo = IHAccountComponent.getInstance().getLastAccount()
                if (lastAccountInfo != null && "8" == lastAccountInfo.channelType) {
                    emailName = lastAccountInfo.email
                }
            }
            // All three families choose their screen the same way. In landscape, Dialog on a pad
            // gives the dialog screen, otherwise the full landscape screen. In portrait,
            // PortraitHalf on a non-pad gives the half screen, otherwise the full portrait screen.
            // Example: a portrait phone with PortraitHalf gets EmailHalfRegLoginActivity, while
            // the same config on a pad gets PortraitEmailRegLoginActivity.
            if (IHLoginScreenUtils.isLandscape()) {
                if (config?.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailDialogRegLoginActivity::class.java)
                } else {
                    Intent(activity, LandScapeEmailRegLoginActivity::class.java)
                }
            } else {
                if (config?.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailHalfRegLoginActivity::class.java)
                } else {
                    Intent(activity, PortraitEmailRegLoginActivity::class.java)
                }
            }
        } else if (config?.loginSupportType == IHAccountLoginSupportType.OnlyOverseas && config.registerIsEntrance) {
            if (IHLoginScreenUtils.isLandscape()) {
                if (config.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailDialogSignUpActivity::class.java)
                } else {
                    Intent(activity, LandScapeEmailSignUpActivity::class.java)
                }
            } else {
                if (config.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailHalfSignUpActivity::class.java)
                } else {
                    Intent(activity, PortraitEmailSignUpActivity::class.java)
                }
            }
        } else {
            //根据屏幕类型使用对应的activity
            if (IHLoginScreenUtils.isLandscape()) {
                if (config?.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailDialogLoginAccountActivity::class.java)
                } else {
                    Intent(activity, LandScapeEmailLoginAccountActivity::class.java)
                }
            } else {
                if (config?.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, EmailHalfLoginAccountActivity::class.java)
                } else {
                    Intent(activity, PortraitEmailLoginAccountActivity::class.java)
                }
            }
        }
        // The sign-up case gets is_show_sign_lose and never the email prefill, even when emailName
        // is set.
        if (config?.loginSupportType == IHAccountLoginSupportType.OnlyOverseas && config.registerIsEntrance) {
            browserIntent.putExtra("is_show_sign_lose", true)
            // Clears registerIsEntrance on the config of the current login type held by
            // IHAccountUIComponent, so a later login through that config no longer opens the
            // sign-up screen first.
            IHAccountUIComponent.getInstance().currentLoginType?.config?.registerIsEntrance = false
        } else if (!TextUtils.isEmpty(emailName)) {
            // The prefilled email is lowercased; an empty name adds no extra.
            browserIntent.putExtra("email_name", StringUtils.toLowerCase(emailName))
        }
        // NEW_TASK is needed because the caller passes a plain Context, and starting an activity
        // from a non-Activity context without this flag throws. A null context starts nothing.
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(browserIntent)
    }
}
