package com.zenritec.sdk.lib.widget.util

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/****************************************************************
 * 功能：简单的一些资源转换等工具集合
 ****************************************************************/
object DensityUtil {

    /**
     * dp => px
     */
    @JvmStatic
    fun dip2px(context: Context, dipValue: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dipValue.toFloat(),
        context.resources.displayMetrics
    ).roundToInt()

    /**
     * sp => px
     */
    @JvmStatic
    fun sp2px(context: Context, spValue: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        spValue, context.resources.displayMetrics
    ).roundToInt()

    /**
     * px => dp
     */
    fun px2dip(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density).roundToInt()
}
