/*
 * Handles a FailMessage whose 243 channel is "1": unless the mobile login screen is already on
 * top, it sends a router action asking the login UI to switch to mobile login, then shows a long
 * toast. A missing channel or any other value does nothing.
 */
package com.zenritec.sdk.module.account.utils

import android.os.Bundle
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.utils.IHAccountShareUtils
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.mobile.MobileLoginActivity

object IHShareUtils {
    fun deal243Error(failMessage: FailMessage) {
        val errorChannel = IHAccountShareUtils.get243Channel(failMessage)
        if (errorChannel != null && errorChannel.equals("1")) {
            //当前界面不是手机号登陆界面再弹起切换界面
            if (IHActivityManager.getInstance().topActivity !is MobileLoginActivity) {
                //通知界面改变成手机号登陆
                val bundle = Bundle()
                //登陆界面改变成手机号登陆
                bundle.putString("login_type", IHMobileLoginType::class.java.name)
                // The action name and the login_type key must match what the handler of this
                // action reads; the value sent is the class name of IHMobileLoginType.
                ZenriTecRouter.getInstance().notifyAction(
                    "account_ui_change_login_type_action",
                    bundle
                )
            }
            // Shown whether or not the switch was requested, so a user who is already on mobile
            // login still sees the message.
            ToastUtils.showLong(
                UtilsModule.getApp().getString(R.string.zenritec_sdk_module_account_ui_share_account_toast)
            )
        }
    }
}
