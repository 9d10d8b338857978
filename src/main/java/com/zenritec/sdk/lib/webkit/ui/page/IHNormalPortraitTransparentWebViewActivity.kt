/*
 * Portrait variant of the normal web page that applies the screen utility's Oreo orientation
 * workaround before creating.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.os.Bundle
import com.zenritec.sdk.lib.utils.IHScreenUtils

/**
 * @Description:    竖屏
 */
class IHNormalPortraitTransparentWebViewActivity: IHBaseNormalWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // 修复8.0系统上不能切换屏幕方向的问题
        IHScreenUtils.fixOreoOrientationBug(this)
        // The workaround runs before the base class builds the views and loads the page.
        super.onCreate(savedInstanceState)
    }
}
