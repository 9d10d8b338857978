/*
 * A clickable span that opens its URL under the given title through IHPrivacyComponent. By default
 * it draws link text in blue without an underline, and the current login UI config can override
 * both.
 */
package com.zenritec.sdk.module.account.view.span

import android.app.Activity
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

/**
 * 用户隐私协议跳转span处理
 */
class IHLoginPrivacySpan(private val activity: Activity, private val url: String, private val title: String) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Ignores rapid repeat taps so the link is not opened twice.
        if (IHViewUtils.isFastDoubleClick()) return
        IHPrivacyComponent.getInstance().openPrivacyLink(activity, title, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        //设置文字的颜色
        ds.color = Color.rgb(77, 161, 255)
        val loginConfig = IHAccountUIComponent.getInstance().currentLoginType?.config
        val loginUIConfig = loginConfig?.loginUIConfig
        loginUIConfig?.let {
            if (it.privacyTextHighlightedColor != 0) {
                ds.color = it.privacyTextHighlightedColor
            }
            // The underline can only be switched on by config; otherwise it stays off as set
            // above.
            if (it.privacyTextHighlightedUseUnderLine) {
                ds.isUnderlineText = true
            }
        }
    }
}
