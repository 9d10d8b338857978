/*
 * Hides app modules behind a server-side pre-publish audit switch. initialize turns the gate on
 * and hides everything. It then signs a set of app and device parameters and asks for the list of
 * hidden module names. The first callback stores that list, and the second keeps everything
 * hidden. isOpen reads these shared flags and the list. So before initialize every module is open,
 * and between initialize and the reply none is.
 */
package com.zenritec.sdk.lib.platform.prepublish

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.ArrayList
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * 介绍：发布前审核开关入口
 */
object IHPrePublishSwitchComponent {
    /**
     * Stays false until initialize runs, so isOpen reports every module as open before then.
     */
    private val enableAuditSwitch: AtomicBoolean = AtomicBoolean(false)
    val mHideModules: MutableList<String> = ArrayList()
    val mAllModuleHided: AtomicBoolean = AtomicBoolean(false)

    fun initialize() {
        enableAuditSwitch.set(true)
        // Everything stays hidden until the request answers, so nothing shows while the
        // configuration is unknown.
        mAllModuleHided.set(true)
        mHideModules.clear()

        // The TreeMap keeps its keys in sorted order.
        val commonParams: TreeMap<String, String> =
            TreeMap<String, String>()
        commonParams["appid"] = IHCoreConfig.appId
        commonParams["deviceid"] = IHDeviceUtils.getDeviceId()
        commonParams["timestamp"] = TimeUtils.getCurrentServerTime().toString()
        commonParams["platform"] = "android"
        commonParams["app_channel"] = IHCoreConfig.appChannel
        commonParams["appversion"] = IHAppUtils.getAppVersionName()
        commonParams["sign_type"] = "SDK"

        val signStr: String = HttpSignTools.getSign(
            false,
            commonParams,
            IHCoreConfig.appKey
        )
        // The sign is added only after getSign has read the other entries, so it does not cover
        // itself.
        commonParams["sign"] = signStr

        val defaultNetCustomParamClient: ZenriTecNetClient =
            ZenriTecNetClient.getInstance("sdk_net_client_custom_param_default")
        val prePublishSwitch: IPrePublishSwitch =
            defaultNetCustomParamClient.apiService(
            IPrePublishSwitch::class.java
        )
        prePublishSwitch.getSwitchConfig(commonParams)
            .execute(
                { modules ->
                    mAllModuleHided.set(false)
                    // A null or empty reply means no module is hidden.
                    if (modules == null || modules.isEmpty()) {
                        mHideModules.clear()
                    } else {
                        mHideModules.clear()
                        mHideModules.addAll(modules)
                    }
                }, { _, _ ->
                    mAllModuleHided.set(true)
                    mHideModules.clear()
                }
            )
    }

    fun isOpen(moduleName: String): Boolean {
        return if (!enableAuditSwitch.get()) {
            //没有开启功能
            true
        } else {
            // For example, after a reply of ["rcmd"], isOpen("rcmd") is false and
            // isOpen("activity") is true.
            !(mAllModuleHided.get() ||
                    mHideModules.contains(moduleName))
        }
    }
}
