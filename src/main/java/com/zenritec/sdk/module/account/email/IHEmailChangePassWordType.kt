/*
 * Starts the email change-password screen; it is never offered as a login option, since
 * loginEnable returns false. After the base class runs, login picks one of four activities from
 * the current screen orientation, the configured orientation type and whether the device is a pad.
 * A pad in landscape Dialog mode gets the dialog activity, and other landscape cases get the
 * landscape one. A phone in portrait PortraitHalf mode gets the half-screen activity, and other
 * portrait cases get the portrait one.
 */
package com.zenritec.sdk.module.account.email

import android.content.Context
import android.content.Intent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.changepassword.EmailDialogChangePasswordActivity
import com.zenritec.sdk.module.account.email.changepassword.EmailHalfChangePasswordActivity
import com.zenritec.sdk.module.account.email.changepassword.LandScapeEmailChangePasswordActivity
import com.zenritec.sdk.module.account.email.changepassword.PortraitEmailChangePasswordActivity
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils

class IHEmailChangePassWordType : IHBaseLoginType() {
    override fun loginEnable(): Boolean {
        return false
    }

    override fun login(
        activity: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?,
    ) {
        super.login(activity, config, loginHandleInfoCallback, loginFinishedCallback)
        // The choice follows the screen's actual orientation, not the config. A config of Dialog
        // on a portrait screen therefore still opens the portrait activity.
        val screenState = IHLoginScreenUtils.isLandscape()
        val intent = if (screenState) {
            // Landscape
            if (config?.orientationType == IHAccountLoginViewOrientationType.Dialog && IHDeviceUtils.isPad(
                    UtilsModule.getApp().applicationContext
                )
            ) {
                //pad 横版dialog模式
                Intent(activity, EmailDialogChangePasswordActivity::class.java)
            } else {
                Intent(activity, LandScapeEmailChangePasswordActivity::class.java)
            }
        } else {
            // Portrait
            if (config?.orientationType == IHAccountLoginViewOrientationType.PortraitHalf && !IHDeviceUtils.isPad(
                    UtilsModule.getApp().applicationContext
                )
            ) {
                //半竖屏模式 并且不是平板
                Intent(activity, EmailHalfChangePasswordActivity::class.java)
            } else {
                Intent(activity, PortraitEmailChangePasswordActivity::class.java)
            }
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an
        // Activity, and the parameter is a plain Context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If the context is null, no activity is started, though super.login has already run.
        activity?.startActivity(intent)
    }
}
