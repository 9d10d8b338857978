/*
 * Opens the phone-number login screen for the mobile login type, or redirects to the email login
 * type when the configuration allows overseas login only. login reads a stored phone number from
 * the base type's params and the third-party channel list from the config. It then picks a
 * landscape, pad-dialog, half-screen or portrait activity and passes both values as intent extras,
 * which MobileLoginActivity reads back.
 */
package com.zenritec.sdk.module.account.mobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.utils.IHAccountSimUtils
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils

/**
 * 手机号登录方式
 */
class IHMobileLoginType : IHBaseLoginType() {
    override fun loginEnable(): Boolean {
        //有缓存登录账号情况下，上次为渠道4登录且QQ未安装时可用；无缓存账号时SIM不支持登录则可用
        val lastAccount = IHAccountComponent.getInstance().getLastAccount()
        if (lastAccount != null) {
            // Example: a cached account on channel "4" with QQ installed returns false, and so
            // does a cached account on any other channel, whatever the SIM support.
            if ("4" == lastAccount.channelType && !IHAppUtils.isQQClientInstalled()) {
                return true
            }
        } else if (!IHAccountSimUtils.isSupportLogin()) {
            return true
        }
        return false
    }

    /**
     * 打开手机号登录页面
     * @param activity Activity?
     * @param config IHLoginConfig?
     * @param loginHandleInfoCallback IHLoginHandleInfoCallback
     * @param loginFinishedCallback IHLoginFinishedCallback?
     */
    override fun login(
        activity: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ) {
        super.login(activity, config, loginHandleInfoCallback, loginFinishedCallback)
        //仅支持海外登录的情况下，跳转到邮箱登录
        if (config?.loginSupportType === IHAccountLoginSupportType.OnlyOverseas) {
            val params = Bundle()
            params.putString(
                "login_type",
                IHEmailLoginType::class.java.name
            )
            ZenriTecRouter.getInstance()
                .notifyAction("account_ui_change_login_type_action", params)
            return
        }
        val params = params
        // A missing or null "mobile" entry yields an empty string; any other value is converted
        // with toString.
        val mobileNum = (if (params?.get("mobile") != null) params["mobile"].toString() else "")
        // Bundle.putStringArrayList takes an ArrayList, hence the cast; a null config or channel
        // list gives null, and no bundle is added.
        val thirdLoginList = config?.thirdChannels as ArrayList<String>?

        val intent: Intent
        // Pad detection uses the application context from UtilsModule, so a null activity does not
        // throw here; startActivity is simply skipped in that case.
        if (IHLoginScreenUtils.isLandscape()) {
            // Example: landscape with Dialog on a pad gives LandScapeMobilePadDialogLoginActivity,
            // and on a phone LandScapeMobileLoginActivity. Portrait with PortraitHalf on a phone
            // gives PortraitMobileHalfLoginActivity.
            intent = if (config?.orientationType === IHAccountLoginViewOrientationType.Dialog) {
                if (IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, LandScapeMobilePadDialogLoginActivity::class.java);
                } else {
                    Intent(activity, LandScapeMobileLoginActivity::class.java)
                }
            } else {
                Intent(activity, LandScapeMobileLoginActivity::class.java)
            }
            //竖屏半屏样式如果是手机端则显示半屏
        } else if (config?.orientationType === IHAccountLoginViewOrientationType.PortraitHalf) {
            intent =
                if (!IHDeviceUtils.isPad(UtilsModule.getApp().applicationContext)) {
                    Intent(activity, PortraitMobileHalfLoginActivity::class.java)
                } else {
                    Intent(activity, PortraitMobileLoginActivity::class.java)
                }
        } else {
            intent = Intent(activity, PortraitMobileLoginActivity::class.java)
        }

        // The extra is left out when empty, so MobileLoginActivity then reads a null mobile
        // number.
        if (!TextUtils.isEmpty(mobileNum)) {
            intent.putExtra("mobile", mobileNum)
        }
        // The "mobile_bundle" and "third_login_list" keys must match the ones
        // MobileLoginActivity.onCreate reads.
        if (thirdLoginList != null) {
            val bundle = Bundle()
            bundle.putStringArrayList("third_login_list", thirdLoginList)
            intent.putExtra("mobile_bundle", bundle)
        }
        // Needed because the caller's context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }

}
