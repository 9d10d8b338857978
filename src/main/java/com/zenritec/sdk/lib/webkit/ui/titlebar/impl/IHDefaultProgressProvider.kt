/*
 * Progress bar that reports page-load progress. Below 100 it becomes visible if it was not, at 100
 * or more it turns INVISIBLE and keeps its space, and the value is then set either way. For
 * example, 30 shows the bar at 30, and 100 hides it.
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.ui.titlebar.IWebViewProgressProvider

/**
 * 默认进度条实现
 */
class IHDefaultProgressProvider : ProgressBar, IWebViewProgressProvider {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context, attributeSet: AttributeSet?, defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    override fun onProgress(progress: Int) {
        L.d("IHDefaultProgressProvider", "progress: $progress")
        if (progress < 100 && visibility != VISIBLE) {
            visibility = VISIBLE
        }
        if (progress >= 100) {
            visibility = INVISIBLE
        }
        setProgress(progress)
    }
}
