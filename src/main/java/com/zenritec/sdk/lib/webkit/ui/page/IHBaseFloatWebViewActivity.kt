/*
 * Turns the base web view page into a floating page. The orientation workaround runs before the
 * base onCreate. The title bar goes into the upper container and the page gets a floating title
 * bar. On close, the page fades out.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHFloatWebViewTitleBar

/**
 * 浮动WebView页面
 */
open class IHBaseFloatWebViewActivity : IHBaseWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the workaround is already in place while the base
        // activity builds the page.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
    }

    override fun getTitleBarContainer(): FrameLayout {
        return findViewById<FrameLayout>(R.id.zenritec_up_title_bar)!!.apply {
            //设置containerview的padding
            post {
                val container = this@IHBaseFloatWebViewActivity.findViewById<ConstraintLayout>(R.id.container)
                val margin = resources.getDimension(R.dimen.floating_webview_margin).toInt()
                // The top padding is twice the margin. For example, a margin of 8px gives padding
                // of 8, 16, 8, 8.
                container!!.setPadding(margin, margin * 2, margin, margin)
            }
        }
    }

    override fun initTitleBar(): IHBaseWebViewTitleBar {
        return IHFloatWebViewTitleBar(this)
    }


    override fun onFinish() {
        // There is no enter animation, only a fade-out of the closing page.
        overridePendingTransition(0, R.anim.activity_alpha_out)
    }


}
