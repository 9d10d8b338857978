/*
 * Configurable title bar: the constructor inflates the normal layout, binds the four views by id
 * and sets the back and done labels from language resources. setConfig() stores a
 * TitleBarConfigBean and posts a pass that either hides the bar or restyles the background, alpha,
 * height, progress bar, back button, title and close button. Most settings apply only when their
 * config value is non-zero, positive or non-empty, so otherwise the view keeps what it had.
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean.TitleBarConfigBean
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewProgressProvider
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewTitleBarProvider
import com.zenritec.sdk.lib.widget.util.ResourceUtils

/**
 * 正常的可设置的 TitleBar
 */
class IHNormalWebViewTitleBar : IHBaseWebViewTitleBar, IWebViewTitleBarProvider {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.sdk_webview_layout_normal_title_bar, this)
        mBackView = findViewById(R.id.zenritec_sdk_web_view_back)
        mFinishView = findViewById(R.id.zenritec_sdk_web_view_finish)
        mTitleView = findViewById(R.id.zenritec_sdk_web_view_title)
        // The back and finish views are cast to TextView below, so the layout must hold TextViews
        // under both ids or construction throws.
        mProgressProvider =
            findViewById<View>(R.id.zenritec_sdk_web_view_progress_bar) as IWebViewProgressProvider?
        //设置多语言
        (mBackView as TextView).text = ResourceUtils.getResourceForLanguage()
            .getString(com.zenritec.sdk.lib.widget.R.string.ih_sdk_widget_back)
        (mFinishView as TextView).text = ResourceUtils.getResourceForLanguage()
            .getString(com.zenritec.sdk.lib.widget.R.string.ih_sdk_widget_done)
    }

    private var mConfig: TitleBarConfigBean? = null

    override fun getProgressView(): IWebViewProgressProvider? =
        if (mConfig?.showWebProgressView == false) null else mProgressProvider

    fun setConfig(config: TitleBarConfigBean) {
        mConfig = config
        resetView(config)
    }

    private fun resetView(config: TitleBarConfigBean) {
        // Posting defers the styling to the UI thread after the view is attached, when it has
        // layoutParams for the height change below.
        post {
            //计算是否应该显示TitleBar
            if (config.isHideTitleBar) { //隐藏 TitleBar
                // GONE frees the bar's space, and returning skips every other setting.
                visibility = GONE
                return@post
            }
            //导航栏背景设置
            if (config.navBarBgImage != 0) { //设置背景图片
                // Background precedence: a non-zero image resource wins, then a colour string,
                // then a fixed dark fallback. Color.parseColor throws IllegalArgumentException on
                // a malformed string.
                background = ContextCompat.getDrawable(context, config.navBarBgImage)
            } else if (!TextUtils.isEmpty(config.navBarBgColor)) { //设置背景颜色
                setBackgroundColor(Color.parseColor(config.navBarBgColor))
            } else {
                setBackgroundColor(Color.parseColor("#222222"))
            }
            //设置透明度
            alpha = config.navBarAlpha
            //导航栏高度
            if (config.navBarHeight > 0) {
                // Only positive heights are taken, so 0 or less keeps the current layout height.
                layoutParams.height = config.navBarHeight
            }
            //显示ProgressView
            mProgressProvider?.let {
                // The cast assumes the default provider, and another IWebViewProgressProvider
                // would throw ClassCastException. A hidden one gets no progress (getProgressView),
                // so loading does not show it again.
                val defaultProgress = it as IHDefaultProgressProvider
                defaultProgress.visibility =
                    if (config.showWebProgressView) VISIBLE else GONE
                //WebProgressView 设置颜色
                if (!TextUtils.isEmpty(config.webProgressViewColor)) {
                    defaultProgress.setBackgroundColor(
                        Color.parseColor(
                            config.webProgressViewColor
                        )
                    )
                }
            }
            //back 设置
            mBackView?.let {
                val backView = it as TextView
                if (config.backButtonNormalImage != 0) {
                    // The back image goes on the left as a compound drawable sized to its
                    // intrinsic bounds, beside the text rather than behind it.
                    backView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            context,
                            config.backButtonNormalImage
                        ), null, null, null
                    )
                }
                // A non-empty title replaces the language label set in the constructor.
                if (!config.backButtonTitle.isNullOrEmpty()) {
                    backView.text = config.backButtonTitle
                }
                //字体大小
                if (config.backButtonFont > 0F) {
                    backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.backButtonFont)
                }
                //字体颜色
                if (!TextUtils.isEmpty(config.backButtonTitleColor)) {
                    backView.setTextColor(Color.parseColor(config.backButtonTitleColor))
                }
            }
            //标题设置
            mTitleView?.apply {
                //字体大小
                if (config.navBarTitleFont > 0F) {
                    // Sizes are raw pixels: a font of 36F is 36 px on every density.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        config.navBarTitleFont
                    )
                }
                //字体颜色
                if (!TextUtils.isEmpty(config.navBarTitleColor)) {
                    setTextColor(Color.parseColor(config.navBarTitleColor))
                }
                //标题
                if (!TextUtils.isEmpty(config.navBarTitle)) {
                    // An empty title leaves the current text unchanged.
                    text = config.navBarTitle
                }
            }
            //关闭
            mFinishView?.let {
                val finishView = it as TextView
                if (config.closeButtonNormalImage != 0) {
                    // Unlike the back button, the close image replaces the view's background.
                    finishView.background = ContextCompat.getDrawable(
                        context,
                        config.closeButtonNormalImage
                    )
                }
                //标题
                if (!config.closeButtonTitle.isNullOrEmpty()) {
                    finishView.text = config.closeButtonTitle
                }
                //字体大小
                if (config.closeButtonFont > 0F) {
                    finishView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        config.closeButtonFont
                    )
                }
                //关闭颜色
                if (!TextUtils.isEmpty(config.closeButtonTitleColor)) {
                    finishView.setTextColor(Color.parseColor(config.closeButtonTitleColor))
                }
            }
        }
    }

}
