/*
 * Immutable launch-video settings built through Builder: a video uri and an isPure flag. Unset
 * fields default to the SDK's bundled video for the current orientation and device type, and to
 * false.
 */
package com.zenritec.sdk.module.launch.bean

import android.net.Uri

import com.zenritec.sdk.module.launch.utils.IHLaunchVideoUtils

/**
 * 自定义启动视频的相关配置。
 *
 * 因为单个工程，启动视频只允许配置一条，因此设计为使用单例进行传递
 */
class IHCustomLaunchVideoConfig private constructor(
    val uri: Uri, val isPure: Boolean
) {

    private constructor(builder: Builder) : this(builder.getUri(), builder.isPure())

    class Builder {

        // Evaluated when the Builder is created, so the default reflects the orientation at that
        // moment, not at show time.
        private var uri = IHLaunchVideoUtils.getSDKDefaultVideoUri()
        private var isPure = false

        fun getUri(): Uri {
            return uri
        }

        fun isPure(): Boolean {
            return isPure
        }

        fun setUri(uri: Uri) = apply {
            this.uri = uri
        }

        fun setPure(isPure: Boolean) = apply {
            this.isPure = isPure
        }

        fun build(): IHCustomLaunchVideoConfig {
            return IHCustomLaunchVideoConfig(this)
        }
    }

}
