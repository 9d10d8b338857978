/*
 * Builds the normal, full-page web view. Its title bar takes its settings from the page config.
 * The page's own title replaces the bar text unless the config sets a title. The closing animation
 * is chosen from the launch type, which is read from the config after the base onCreate.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHNormalWebViewTitleBar
import com.zenritec.sdk.lib.widget.util.ThemeUtils

/**
 * 普通WebView页面
 */
open class IHBaseNormalWebViewActivity : IHBaseWebViewActivity() {
    /**
     * The only values with a closing animation are ANIMATION_TYPE_DOWN_UP and
     * ANIMATION_TYPE_LEFT_RIGHT.
     */
    private var launchType: Int = 0 //启动配置，用于不同的动画，1：下往上，2：左往右
    companion object{
        const val ANIMATION_TYPE_DOWN_UP=1
        const val ANIMATION_TYPE_LEFT_RIGHT=2
    }

    override fun getTitleBarContainer(): FrameLayout {
        return findViewById(R.id.zenritec_top_title_bar)!!
    }

    override fun initTitleBar(): IHBaseWebViewTitleBar {
        return IHNormalWebViewTitleBar(this).apply {
            mWebViewConfigBean?.titleBarConfig?.let { setConfig(it) }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The system UI visibility is applied again after each configuration change, such as a
        // rotation.
        ThemeUtils.applySystemUiVisibility(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This falls back to 0 when the config or its animation value is null, and 0 plays no
        // closing animation.
        launchType=mWebViewConfigBean?.transitionAnimation?:0


    }

    override fun onReceivedTitle(title: String?) {
        super.onReceivedTitle(title)
        // A null or empty title is skipped. So is any title starting with "http", which also
        // covers "https".
        if (title.isNullOrEmpty() || title.startsWith("https") || title.startsWith("http")) {
            return  //标题为链接就不要了
        }
        title.let { it ->
            IHThreadUtils.executeInMainThread {
                // A configured navBarTitle always takes priority, so the page title only fills the
                // bar when that value is null or empty.
                if (mWebViewConfigBean?.titleBarConfig?.navBarTitle.isNullOrEmpty()) {
                    mBaseTitleBar?.getTitleView()?.text = title
                }
            }
        }

    }

    override fun onFinish() {
        // Any other launchType, including 0, leaves the closing transition unchanged.
        when(launchType){
            ANIMATION_TYPE_DOWN_UP->{
                overridePendingTransition(0, R.anim.push_bottom_out)
            }
            ANIMATION_TYPE_LEFT_RIGHT->{
                overridePendingTransition(0, R.anim.zenritec_sdk_anim_slide_right_out)
            }

        }
    }



}
