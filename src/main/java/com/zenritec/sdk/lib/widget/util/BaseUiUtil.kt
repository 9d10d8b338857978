/*
 * Holds small static UI helpers: finding the FragmentActivity behind a context, a null-or-empty
 * list check, and setting an EditText hint with its own text size.
 */
package com.zenritec.sdk.lib.widget.util

import android.content.Context
import android.content.ContextWrapper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import androidx.fragment.app.FragmentActivity

/****************************************************************
 * 功能：基础工具类
 ****************************************************************/
object BaseUiUtil {
    /**
     * 通过 Context 获取对应的 FragmentActivity
     * @return 找不到 FragmentActivity 时返回最内层的 Context
     */
    @JvmStatic
    fun getViewContext(context: Context?): Context? {
        var hostContext = context
        // Unwraps one base context at a time. A plain Activity that is not a FragmentActivity is
        // passed over, and the innermost context that is not a ContextWrapper is returned; null
        // input returns null.
        while (hostContext is ContextWrapper) {
            if (hostContext is FragmentActivity) {
                return hostContext
            }
            hostContext = hostContext.getBaseContext()
        }
        return hostContext
    }

    @JvmStatic
    fun <T> isEmpty(list: List<T>?): Boolean {
        return list == null || list.isEmpty()
    }

    @JvmStatic
    fun setEditTextHintTextSize(editText: EditText,hint:String,hintSize:Int){
        val ss = SpannableString(hint)
        // With dip false, hintSize is taken as pixels, and the span covers the whole hint, so an
        // empty hint gets a zero-length span.
        val ass = AbsoluteSizeSpan(hintSize, false)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannableString(ss)
    }


}
