/*
 * Holds the chosen launch type in a process-wide singleton and turns it into a launch view on
 * request. setCustomVideo does not keep the config itself; it stores it in IHLaunchVideoUtils,
 * where the default-uri and purity checks read it. showLaunchView builds a new view on every call,
 * starts it with the callback and returns it.
 */
package com.zenritec.sdk.module.launch

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.module.launch.bean.IHCustomLaunchVideoConfig
import com.zenritec.sdk.module.launch.callback.IHLaunchViewCallback
import com.zenritec.sdk.module.launch.constant.IHLaunchType
import com.zenritec.sdk.module.launch.utils.IHLaunchVideoUtils
import com.zenritec.sdk.module.launch.view.IHAnimLaunchView
import com.zenritec.sdk.module.launch.view.IHBaseLaunchView
import com.zenritec.sdk.module.launch.view.IHStaticLaunchView
import com.zenritec.sdk.module.launch.view.IHVideoLaunchView

/**
 * 启动图组件
 */
class IHLaunchComponent : IHLaunchApi {

    /**
     * Defaults to VIDEO, so a component that is never given a type shows the video launch view.
     */
    var ihLaunchType = IHLaunchType.VIDEO

    override fun setLaunchType(launchType: IHLaunchType) {
        ihLaunchType = launchType
    }

    override fun setCustomVideo(customLaunchVideoConfig: IHCustomLaunchVideoConfig) {
        // This is global state: a later call replaces the earlier config for every caller.
        IHLaunchVideoUtils.customLaunchVideoConfig = customLaunchVideoConfig
    }

    override fun showLaunchView(
        compatActivity: AppCompatActivity,
        launchViewCallback: IHLaunchViewCallback
    ): View {
        // 动态创建启动图*View*，使用方通过获取View后进行二次封装开发
        var view: IHBaseLaunchView = when (ihLaunchType) {
            IHLaunchType.VIDEO -> IHVideoLaunchView(compatActivity)
            IHLaunchType.ANIM -> IHAnimLaunchView(compatActivity)
            IHLaunchType.STATIC -> IHStaticLaunchView(compatActivity)
        }
        // show runs before the view is returned, so the caller gets a view that is already
        // started, and the callback reports when it closes.
        view.show(compatActivity, launchViewCallback)
        return view as View
    }

    companion object {

        @Volatile
        private var instance: IHLaunchComponent? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(IHLaunchComponent::class.java) {
            if (null == instance) {
                instance = IHLaunchComponent()
            }
            instance!!
        }
    }
}
