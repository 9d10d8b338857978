/*
 * Declares the public contract for adding a web view fragment to a FragmentActivity and removing
 * one or all of them.
 */
package com.zenritec.sdk.lib.webkit.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig

/**
 * Adding takes a URL, an IHWebViewConfig and a callback, and returns the IHWebViewFragment.
 */
interface IHPublicWebKitFragmentApi {

    /**
     * 添加 IHWebViewFragment
     */
    fun addWebViewFragment(
        context: FragmentActivity?,
        url: String?,
        config: IHWebViewConfig,
        ihWebViewCallback: IWebViewFragmentCallback?
    ): IHWebViewFragment?

    /**
     * 移除一个 IHWebViewFragment
     */
    fun removeWebViewFragment(context: FragmentActivity?)

    /**
     * 移除所有 IHWebViewFragment
     */
    fun removeAllWebViewFragment(context: FragmentActivity?)


}
