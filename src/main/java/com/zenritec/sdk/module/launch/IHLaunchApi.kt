/*
 * Declares the launch-screen contract: callers set a launch type and an optional custom video
 * first, then ask for the launch view, which is returned so they can wrap it further.
 */
package com.zenritec.sdk.module.launch

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.module.launch.bean.IHCustomLaunchVideoConfig
import com.zenritec.sdk.module.launch.callback.IHLaunchViewCallback
import com.zenritec.sdk.module.launch.constant.IHLaunchType

/**
 * 启动图接口定义
 */
interface IHLaunchApi {

    /**
     * The type chosen here decides which view class showLaunchView builds, so it must be set
     * before that call.
     */
    fun setLaunchType(launchType: IHLaunchType)

    fun setCustomVideo(customLaunchVideoConfig: IHCustomLaunchVideoConfig)

    /**
     * 显示启动图
     *
     * @param compatActivity
     * @param launchViewCallback 关闭回调
     */
    fun showLaunchView(
        compatActivity: AppCompatActivity,
        launchViewCallback: IHLaunchViewCallback
    ): View

}
