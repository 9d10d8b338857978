/*
 * Chooses the launch video and sizes its view. getVideoUri prefers the custom config set through
 * IHLaunchComponent. Without one, it falls back to one of four bundled raw videos, picked by
 * orientation and by whether the device is a pad. isImPureVideo reads the same config and falls
 * back to an environment check. adapterImpureVideoSize scales a VideoView to the video's aspect
 * ratio once a MediaPlayer reports the video dimensions.
 */
package com.zenritec.sdk.module.launch.utils

import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.bean.IHCustomLaunchVideoConfig

/**
 * 启动视频工具:多个环境都需要使用启动图,进行环境管理以及视频资源的兼容
 */
object IHLaunchVideoUtils {

    /**
     * 按视频宽高比调整 VideoView 尺寸：横屏时铺满宽度，竖屏时铺满高度
     */
    fun adapterImpureVideoSize(mp: MediaPlayer, videoView: VideoView) {
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        val videoHeightWidthRatio = videoHeight.toFloat() / videoWidth
        val lp = videoView.layoutParams
        // Example: a 1920x1080 landscape view with a 1280x720 video gives a ratio of 0.5625 and a
        // fill height of 1080, so the view stays 1920x1080. A 4:3 video gives a ratio of 0.75 and
        // a height of 1440, so the view overflows vertically.
        if (IHScreenUtils.isLandScape(videoView.context)) {
            val fillWidth = videoView.width
            val fillHeight = (fillWidth * videoHeightWidthRatio).toInt()
            // Math.max keeps the view from shrinking below its current size on the axis being
            // fitted.
            val finalHeight = Math.max(fillHeight, videoView.height)
            lp?.width = fillWidth
            lp?.height = finalHeight
        } else {
            val fillHeight = videoView.height
            val fillWidth = (fillHeight / videoHeightWidthRatio).toInt()
            val finalWidth = Math.max(fillWidth, videoView.width)
            lp?.width = finalWidth
            lp?.height = fillHeight
        }
        videoView.layoutParams = lp
    }

    /**
     * Set through IHLaunchComponent.setCustomVideo and null until then; once it is set,
     * getVideoUri and isImPureVideo both read it.
     */
    var customLaunchVideoConfig: IHCustomLaunchVideoConfig? = null

    /**
     * 配置融合方视频，供启动图调用
     */
    fun getVideoUri(): Uri {
        return customLaunchVideoConfig?.uri ?: getSDKDefaultVideoUri()
    }

    fun getSDKDefaultVideoUri(): Uri {
        val packageName = UtilsModule.getApp().packageName
        val landVideoUri = "android.resource://$packageName/${R.raw.ih_launch_land}"
        val portVideoUri = "android.resource://$packageName/${R.raw.ih_launch}"
        val landVideoPadUri = "android.resource://$packageName/${R.raw.ih_launch_land_pad}"
        val portVideoPadUri = "android.resource://$packageName/${R.raw.ih_launch_pad}"
        // Orientation is read from the application's resources at call time, so the result depends
        // on when this runs.
        val isLand = UtilsModule.getApp().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val videoUri = if (isLand) {
            if (IHUtilHelper.getInstance().isPad()) {
                landVideoPadUri
            } else {
                landVideoUri
            }
        } else {
            if (IHUtilHelper.getInstance().isPad()) {
                portVideoPadUri
            } else {
                portVideoUri
            }
        }
        return Uri.parse(videoUri)
    }

    /**
     * 是否为非纯视频的启动图，
     * 未配置自定义视频时，zenritec 采用非纯视频的启动图
     */
    fun isImPureVideo(): Boolean {
        // A custom config decides by its own flag, where impure means isPure is false. Without a
        // config, IHEnvironmentComponent.isZenriTec decides the result.
        return customLaunchVideoConfig?.isPure?.not()
            ?: IHEnvironmentComponent.getInstance().isZenriTec(UtilsModule.getApp())
    }

}
