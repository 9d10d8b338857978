package com.zenritec.sdk.lib.webkit.ui.titlebar

import android.view.View
import android.widget.TextView

/**
 * 自定义 TitleBar
 */
interface IWebViewTitleBarProvider {
    /**
     * 返回控件
     */
    fun getBackView(): View?

    /**
     * 关闭控件
     */
    fun getFinishView(): View?

    /**
     * 标题控件
     */
    fun getTitleView(): TextView?

    /**
     * 进度条视图
     */
    fun getProgressView(): IWebViewProgressProvider?
}
