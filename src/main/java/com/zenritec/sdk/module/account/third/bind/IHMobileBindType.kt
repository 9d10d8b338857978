/*
 * Starts the mobile-binding screen for the account flow and is not offered as a login option
 * itself. login runs the base handling, then picks the activity from the screen orientation, the
 * configured view type and whether the device is a pad, and starts it.
 */
package com.zenritec.sdk.module.account.third.bind

import android.content.Context
import android.content.Intent
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.module.account.base.IHBaseLoginType
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.utils.IHLoginScreenUtils

class IHMobileBindType : IHBaseLoginType() {
    /**
     * Always false, so this type never reports itself as an enabled login method.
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
        val intent: Intent
        // Landscape goes to the dialog activity only for Dialog mode on a pad, otherwise to the
        // landscape activity. Portrait goes to the half activity only for PortraitHalf on a phone,
        // otherwise to the portrait activity.
        intent = if (IHLoginScreenUtils.isLandscape()) {
            if (config?.orientationType == IHAccountLoginViewOrientationType.Dialog
                && IHDeviceUtils.isPad(activity!!.applicationContext)) {
                //Pad弹窗模式
                Intent(activity, IHBindMobileDialogActivity::class.java)
            } else {
                Intent(activity, IHBindMobileLandscapeActivity::class.java)
            }
        } else {
            if (config?.orientationType == IHAccountLoginViewOrientationType.PortraitHalf
                && !IHDeviceUtils.isPad(activity!!.applicationContext)) {
                Intent(activity, IHBindMobileHalfActivity::class.java)
            } else {
                Intent(activity, IHBindMobilePortraitActivity::class.java)
            }
        }
        intent.putExtra("is_show_close_icon", true)
        // The caller passes a Context that may not be an Activity, and Android requires this flag
        // to start an activity from such a context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }
}
