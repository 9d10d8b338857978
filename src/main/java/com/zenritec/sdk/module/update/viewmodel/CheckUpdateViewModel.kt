/*
 * Sends the user to an installed app market to update, and records refusals through
 * IHCheckUpdateSPUtils as a rejection count plus the server time of the last refusal. Both methods
 * write the same stored timestamp.
 */
package com.zenritec.sdk.module.update.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zenritec.sdk.lib.platform.utils.IHMarketUtils
import com.zenritec.sdk.lib.update.R
import com.zenritec.sdk.lib.utils.ChannelUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.update.utils.IHCheckUpdateSPUtils

/**
 * Describe：IHCheckUpdateViewModel
 */
class CheckUpdateViewModel : ViewModel() {
    /**
     * 跳转到已安装的应用市场；非强制升级时记录拒绝升级的时间戳，
     * 没有已安装的应用市场时弹出提示
     */
    fun updateApp(isForceUpdate:Boolean, context: Context) {
        // The market found here is only used to decide whether to continue; the market is opened
        // for the package name that IHAppUtils.getPackageName() returns.
        var packageName = ChannelUtils.getAppMarketSchema().find {
            IHAppUtils.isAppInstalled(it)
        }
        // The refusal time is saved before the market check, so it is stored even when no market
        // is installed.
        if(!isForceUpdate){
           val  time =  TimeUtils.getCurrentServerTime();
            IHCheckUpdateSPUtils.saveRejectTimeStamp(time)
        }
        if (packageName == null) {
            ToastUtils.showLong(context.getString(R.string.ih_sdk_module_update_check_update_market_toast));
            return
        }
        IHAppUtils.getPackageName()?.let {
            IHMarketUtils.gotoMarket(it)
        }
    }

    /**
     * 记录一次拒绝升级：累加拒绝次数并保存当前时间戳
     */
    fun updateLetter(){
        var lastTime = IHCheckUpdateSPUtils.getUpdateRejectTime()
        // -1 means no count is stored yet: -1 gives 1, while a stored 2 becomes 3.
        if (lastTime != -1) {
            lastTime++
        } else {
            lastTime = 1
        }
        IHCheckUpdateSPUtils.saveUpdateRejectTime(lastTime)
        IHCheckUpdateSPUtils.saveRejectTimeStamp(TimeUtils.getCurrentServerTime())
    }
}
