/*
 * Shared title bar frame that stores the back, finish, title and progress views and returns them
 * through the provider getters. Subclasses fill the protected fields after inflating their own
 * layout, and a field left unset reads back as null. All constructors chain to the three-argument
 * FrameLayout one, passing null attributes and style 0 when these are omitted.
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewProgressProvider
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewTitleBarProvider

/**
 * 基类 TitleBar
 */
abstract class IHBaseWebViewTitleBar : FrameLayout, IWebViewTitleBarProvider {

    protected var mBackView: View? = null
    protected var mFinishView: View? = null
    protected var mTitleView: TextView? = null
    protected var mProgressProvider: IWebViewProgressProvider? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    )

    override fun getBackView(): View? {
        return mBackView
    }

    override fun getFinishView(): View? {
        return mFinishView
    }

    override fun getTitleView(): TextView? {
        return mTitleView
    }

    override fun getProgressView(): IWebViewProgressProvider? {
        return mProgressProvider
    }
}
