/*
 * Shows an H5 page as an IHWebViewFragment inside a FragmentActivity, and pops such fragments off
 * again. Adding follows the activity path: check the URL and context, bind the callback to a new
 * id in IHWebViewConfigManager, then put the id, URL and config bean into the fragment's
 * arguments. The fragment is added through IHFragmentManager with the id string as its tag.
 */
package com.zenritec.sdk.lib.webkit.manager

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.fragment.IHWebViewFragment
import com.zenritec.sdk.lib.webkit.ui.fragment.IWebViewFragmentCallback
import com.zenritec.sdk.lib.widget.fragment.IHFragmentManager

object IHWebViewFragmentManager {
    /**
     * Fragment的方式打开H5
     * @return  打开成功返回Fragment，否则为null
     */
    @Synchronized
    fun addWebViewFragment(
        context: FragmentActivity?,
        url: String?,
        config: IHWebViewConfig,
        callback: IWebViewFragmentCallback?
    ): IHWebViewFragment? {
        if (url == null || url.isEmpty()) {
            callback?.onError(url, -1, "url is empty")
            return null
        }
        if (context == null) {
            callback?.onError(url, -1, "context is null")
            return null
        }
        val webId = IHWebViewConfigManager.getIdAndBindCallback(callback)
        val webView = IHWebViewFragment()
        val bundle = Bundle()

        bundle.putInt(IHWebViewConfigManager.WEB_PARAM_ID, webId)
        bundle.putString(IHWebViewConfigManager.WEB_PARAM_URL, url)
        bundle.putParcelable(
            IHWebViewConfigManager.WEB_CONFIG,
            IHWebViewConfigManager.getWebViewConfigBean(config)
        )
        webView.arguments = bundle

        try {
            // transitionAnimation 1 pairs push_bottom_in with push_bottom_out, and 2 pairs the
            // slide-right in and out animations. Any other value gives 0 for both, which means no
            // custom animation.
            val enterAnim = if (config.transitionAnimation == 1) {
                R.anim.push_bottom_in
            } else if (config.transitionAnimation == 2) {
                R.anim.zenritec_sdk_anim_slide_right_in
            } else {
                0
            }

            val exitAnim = if (config.transitionAnimation == 1) {
                R.anim.push_bottom_out
            } else if (config.transitionAnimation == 2) {
                R.anim.zenritec_sdk_anim_slide_right_out
            } else {
                0
            }
            val result = IHFragmentManager.addFragment(
                context, webView, webId.toString(),
                enterAnim, exitAnim
            )
            // The fragment is returned only when IHFragmentManager reports success; a thrown
            // exception is reported through the callback's onError and the result is null.
            return if (result) webView else null
        } catch (e: Throwable) {
            callback?.onError(url, -1, e.message ?: "add fragment failed")
        }
        return null
    }

    fun removeWebViewFragment(context: FragmentActivity?) {
        IHFragmentManager.popBackFragment(context)
    }

    /**
     * Calls popBackFragment once for each IHWebViewFragment in the fragment list, which is read
     * before any popping; exceptions are ignored.
     */
    fun removeAllWebViewFragment(context: FragmentActivity?) {
        try {
            val fragments = context?.supportFragmentManager?.fragments
            fragments?.forEach {
                if (it is IHWebViewFragment) {
                    IHFragmentManager.popBackFragment(context)
                }
            }
        } catch (e: Throwable) {
        }
    }
}
