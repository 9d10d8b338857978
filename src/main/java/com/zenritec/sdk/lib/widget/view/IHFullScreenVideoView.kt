/*
 * A VideoView that ignores the video's aspect ratio and reports a size slightly larger than its
 * parent allows in both directions.
 */
package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 * 铺满全屏的VideoView
 */
class IHFullScreenVideoView : VideoView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

      override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        val width = getDefaultSize(0, widthMeasureSpec)
        val height = getDefaultSize(0, heightMeasureSpec)
        val dp4 = IHScreenUtils.dp2px(UtilsModule.getApp(), 4f)
        // Overrides super's result; if dp2px returns 12, a 1080 by 1920 spec measures 1092 by
        // 1932.
        setMeasuredDimension(width+ dp4, height+dp4)
    }
}
