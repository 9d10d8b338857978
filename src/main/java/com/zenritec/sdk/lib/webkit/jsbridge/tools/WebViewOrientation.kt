/*
 * Gives the integer orientation codes for the built-in browser page: portrait, landscape, or
 * following the previous page's orientation.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.tools

/**
 * WebView 方向 orientation
 *
 * 0 = 内置浏览器竖屏
 * 1 = 内置浏览器横屏
 * 2 = 内置浏览器跟随上一页屏幕方向
 *
 */
class WebViewOrientation {

    companion object {
        //0 = 内置浏览器竖屏
        const val ORIENTATION_PORTRAIT = 0

        //1 = 内置浏览器横屏，
        const val ORIENTATION_LANDSCAPE = 1

        //2 = 内置浏览器跟随上一页屏幕方向
        const val ORIENTATION_SAME_LAST_PAGE = 2
    }

}
