/*
 * Shrinks a TextView's text size step by step until the given text fits the view's width or the
 * minimum size is reached. The work runs in a global layout listener, where the view's width is
 * set, and measures with the view's own Paint.
 */
package com.zenritec.sdk.module.update.utils

import android.content.Context
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.TextView
import com.zenritec.sdk.lib.update.R

object IHUpdateUIAdapter {

    /**
     * 根据文字长度动态调整文字textView的大小
     * @param context 上下文
     * @param textView 需要适配的文字展示对象
     * @param textMinSize 文字能自动调整到的最小值，为0时使用默认值
     * @param textString 需要适配的文本内容
     */
    fun updateTextViewSize(context: Context, textView: TextView, textMinSize: Int, textString: String) {
        // 0 selects the R.dimen.sp_5 pixel size; any other value is used as pixels.
        val minSize = if (textMinSize == 0) {
            context.resources.getDimensionPixelOffset(R.dimen.sp_5)
        } else {
            textMinSize
        }
        val stepSize = context.resources.getDimensionPixelOffset(R.dimen.sp_1)
        // Captured by the listener; the single layout pass starts from the view's current size.
        var tempSize: Float = textView.textSize
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val paint = textView.paint
            paint.textSize = tempSize
            //需要设置的文字长度宽度
            var textSizeWidth = paint.measureText(textString)
            textView.text = textString
            var viewWidth = textView.width
            if (textMinSize <= 0) {
                viewWidth = textView.width
            }
            // The loop tests before subtracting, so it can end up to one step below minSize; with
            // size 40, step 3 and minimum 11, it stops at 10.
            while (textSizeWidth > viewWidth && tempSize > minSize) {
                tempSize -= stepSize
                paint.textSize = tempSize
                textSizeWidth = paint.measureText(textString)
            }
            // Pixel units match the Paint sizes measured above.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempSize)
          }
        })
    }
}
