/*
 * Styles a clickable text range with a fixed colour and no underline, and passes the click to an
 * optional listener.
 */
package com.zenritec.sdk.lib.widget.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenritec.sdk.lib.widget.callback.IHPrivacySpanClickListener

/**
 * description: 隐私文本点击
 */
class IHPrivacyClickableSpan(
    color: Int? = Color.rgb(77, 161, 255),
    clickListener: IHPrivacySpanClickListener? = null
) : ClickableSpan() {

    var color: Int? = color
    var clickListener: IHPrivacySpanClickListener? = clickListener

    override fun onClick(widget: View) {
        clickListener?.onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The underline set by the default link style is removed; when color is null, the colour
        // left by super is kept.
        ds.isUnderlineText = false
        color?.let {
            ds.color = it
        }
    }
}
