/*
 * Sends this device's client information to the server once per install.
 * resetDeviceIdAndReportNewDevice first obtains a server check result, either cached or fetched,
 * resets the device id when that result is false, and then calls reportNewDevice. reportNewDevice
 * starts a 60-second fallback timer and also reports at once if an OAID is already available;
 * otherwise it waits for the "ih_sdk_oaid_report" router action. All of these paths meet in
 * reportNewDeviceToServer. There, mIsUpload lets only one upload run, and a stored finished tag
 * stops repeat reports on later launches.
 */
package com.zenritec.sdk.lib.base.report

import android.content.Context
import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.base.report.api.IHCheckDeviceIDApi
import com.zenritec.sdk.lib.base.report.api.IHReportApi
import com.zenritec.sdk.lib.base.utils.IHDeviceReportUtil
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.oaid.IHOAIDComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHInstallTagUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 设备信息上报
 */
object IHDeviceReportManager {

    /**
     * This flag is shared by the timer, the immediate path and the router callback. It is cleared
     * only when an upload fails, so after a success it stays true for the life of the process.
     */
    internal val mIsUpload = AtomicBoolean(false)

    /**
     * 重置deviceId并上报新设备
     */
    fun resetDeviceIdAndReportNewDevice(context: Context) {
        //先判断之前是否已经上报过
        if (IHDeviceReportUtil.isReportFinished(context)) return
        // A null value means no check result has been stored yet. A stored true or false skips the
        // network call.
        val checkDeviceIdResult = IHDeviceReportUtil.getCheckResetDeviceIDValue()
        if (checkDeviceIdResult == null) {
            //调用服务器接口，获取当前内存值是否存在，如果不存在，固存并重置deviceID，存在则取固存值

            ZenriTecNetClient.getInstance().apiService(IHCheckDeviceIDApi::class.java).checkDeviceID(
                    IHCoreConfig.appId,
                    IHHttpUtils.getAndroidId(),
                    IHDeviceUtils.getDeviceId(),
                    TimeUtils.getCurrentServerTime().toString()
                ).executeWithDispose(object : ZenriTecResponseCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        // A null payload ends here without saving a result or reporting, so the
                        // next call runs the check again.
                        data?.apply {
                            IHDeviceReportUtil.saveCheckResetDeviceIDValue(this)
                            // A false result resets the device id, starting from its current
                            // value, before the report is sent; a true result keeps the id.
                            if (!this) {
                                IHDeviceUtils.resetDeviceId(IHDeviceUtils.getDeviceId())
                            }
                            reportNewDevice(context)
                        }
                    }

                    // On failure nothing is cached and no report is sent, so a later call repeats
                    // the check.
                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        L.e("checkDeviceID", failMessage.toString())
                    }
                })
        } else {
            if (!checkDeviceIdResult) {
                IHDeviceUtils.resetDeviceId(IHDeviceUtils.getDeviceId())
            }
            reportNewDevice(context)
        }
    }

    fun reportNewDevice(context: Context) {
        //60s 等待获取oaid
        IHThreadUtils.executeInMainThreadWithDelay({
            reportNewDeviceToServer(context)
        }, 60 * 1000L)

        //如果在上报的过程中，sdk加载完毕获取oaid之后，需要刷新下oaid
        val oaid = try {
            IHOAIDComponent.getInstance().oaid
        } catch (error: Throwable) {
            ""
        }
        if (oaid.isNotEmpty()) {
            reportNewDeviceToServer(context)
        } else {
            // Without an OAID, the report waits for this action or the 60-second timer, whichever
            // comes first.
            ZenriTecRouter.getInstance().bindAction("ih_sdk_oaid_report", object :
                IHRouterGetMessageCallback {
                override fun routerCallback(action: String, bundle: Bundle?) {
                    reportNewDeviceToServer(context)
                }
            })
        }
    }

    private fun reportNewDeviceToServer(context: Context) {
        // getAndSet claims the upload atomically. For example, if the timer and the router
        // callback both run, the first sees false and sends, and the second sees true and returns.
        if (mIsUpload.getAndSet(true)) {
            return
        }
        //先判断之前是否已经上报过
        if (IHDeviceReportUtil.isReportFinished(context)) return
        // The OAID is read again at send time so that a value arriving after reportNewDevice
        // started is included; it is empty if still unavailable.
        val oaid = try {
            IHOAIDComponent.getInstance().oaid
        } catch (error: Throwable) {
            ""
        }
        val reportApi =  ZenriTecNetClient.getInstance().apiService(IHReportApi::class.java)
        val os = IHHttpUtils.getEncryptDeviceOs()
        val model = IHHttpUtils.getEncyptDeviceModel()
        val version = IHAppUtils.getAppVersionName()
        val language = IHCoreConfig.language.value
        val country = IHCoreConfig.country.value
        val androidId = IHHttpUtils.getAndroidId()
        reportApi.reportClientInfo(
            os,
            model,
            version,
            language,
            country,
            androidId,
            IHInstallTagUtils.getInstallTag(),
            oaid).execute(object : ZenriTecResponseCallback<Any> {
                override fun onSuccess(data: Any?) {
                    // The stored tag makes both entry points return early on later launches.
                    IHDeviceReportUtil.saveReportFinishedTag()
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    // Clearing the flag lets a trigger that has not yet fired retry the upload.
                    mIsUpload.set(false)
                }
            })
    }
}
