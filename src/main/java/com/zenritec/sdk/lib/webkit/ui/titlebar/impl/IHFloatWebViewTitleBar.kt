/*
 * Floating title bar that inflates its own layout into itself and binds the back, finish, title
 * and progress views by id into the base class fields, which the provider getters return. The
 * progress view is cast to IWebViewProgressProvider: a missing id leaves it null, while a view
 * that does not implement the interface throws ClassCastException.
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewProgressProvider
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewTitleBarProvider

/**
 * 浮层 TitleBar
 */
class IHFloatWebViewTitleBar : IHBaseWebViewTitleBar, IWebViewTitleBarProvider {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.sdk_webview_layout_float_title_bar, this)
        mBackView = findViewById(R.id.zenritec_sdk_web_view_back)
        mFinishView = findViewById(R.id.zenritec_sdk_web_view_finish)
        mTitleView = findViewById(R.id.zenritec_sdk_web_view_title)
        //IHDefaultProgressProvider 已经实现了默认接收进度的能力了
        mProgressProvider =
            findViewById<View>(R.id.zenritec_sdk_web_view_progress_bar) as IWebViewProgressProvider?
    }
}
