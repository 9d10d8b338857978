/*
 * Fits an EditText's hint into the box by giving the hint its own pixel size through an
 * AbsoluteSizeSpan, so the size of typed text stays as it was. The fixed-size setter applies a
 * given size at once. The fitting method waits for layout because it needs the field's measured
 * width, then shrinks the size step by step and reports the chosen size through
 * LayoutChangeCallback.
 */
package com.zenritec.sdk.module.account.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.EditText
import com.zenritec.sdk.module.account.R

object IHEditUtils {

    /**
     * hintTextSize is in pixels because the span's dip flag is false, and the span covers the
     * whole hint; an empty hint gets a span of zero length.
     */
    fun setEditTextHintTextSize(editText: EditText, hint: String, hintTextSize: Int) {
        val ss = SpannableString(hint)
        val ass = AbsoluteSizeSpan(hintTextSize, false)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannableString(ss)
    }

    /**
     * @param editText      需要计算的EditText
     * @param hint          编辑框显示的hint字符串
     * @param callback      编辑框调整完字体大小的回调
     */
    fun getEditViewHintTextSize(
        context: Context,
        editText: EditText,
        hint: String,
        callback: LayoutChangeCallback?
    ) {
        val vto: ViewTreeObserver = editText.getViewTreeObserver()
        val minTextSize = context.resources.getDimensionPixelOffset(R.dimen.sp_11)
        val diffSize =
            context.resources.getDimensionPixelOffset(R.dimen.sp_1)
        // Declared outside the listener and reduced in place while the hint is fitted.
        var textSize = editText.getTextSize()
        // Saved so that the typed-text size can be put back after the shared paint has been
        // changed for measuring.
        val originTextSize = editText.getTextSize()
        // The listener removes itself on its first call, so this fitting runs once.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 逐步缩小字号直到hint能完整显示在编辑框宽度内
                val paint = editText.paint
                paint.textSize = textSize
                var w = paint.measureText(hint)
                // Example: with a width of 300 px, a hint measuring 360 px at 48 px and a step of
                // 4 px, sizes 44 and 40 are tried, and at 40 px the hint measures 300 px and fits.
                // The check comes before the subtraction, so the result can end up to one step
                // below minTextSize.
                while (w > editText.width && textSize > minTextSize) {
                    textSize -= diffSize.toFloat()
                    paint.textSize = textSize
                    w = paint.measureText(hint)
                }
                val ss = SpannableString(hint)
                val ass = AbsoluteSizeSpan(textSize.toInt(), false)
                ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Measuring wrote into the view's own paint, so the original size is set back in
                // pixels before the hint is replaced.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originTextSize)
                editText.hint = SpannableString(ss)
                // The float size is truncated to Int, and it is reported once.
                callback?.onChange(textSize.toInt())
            }
        })
    }

    /**
     * Receives the pixel size chosen for the hint.
     */
    interface LayoutChangeCallback {
        fun onChange(size: Int)
    }
}
