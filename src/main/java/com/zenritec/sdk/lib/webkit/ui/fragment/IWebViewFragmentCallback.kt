/*
 * Adds onStart, called once the fragment has read its arguments.
 */
package com.zenritec.sdk.lib.webkit.ui.fragment

import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback

interface IWebViewFragmentCallback : IHWebViewCallback{
    /**
     * 已经启动
     */
    fun onStart()
}
