/*
 * Implements the public webkit API as a thin facade: every call goes unchanged to one
 * IHWebKitProxy, and only the floating-view overloads fill in default arguments before delegating.
 * The class itself tracks whether initialize has run and records the SDK environment type in a
 * companion field shared by all code that reads it. getInstance lazily creates one instance under
 * a lock and returns it typed as the interface. Repeated initialize calls are ignored until
 * destroy clears the flag, after which initialize runs again against the same proxy.
 */
package com.zenritec.sdk.lib.webkit

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsBridgeCallback
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsCompleteCallback
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.fragment.IHWebViewFragment
import com.zenritec.sdk.lib.webkit.ui.fragment.IWebViewFragmentCallback

import java.util.concurrent.atomic.AtomicBoolean

class IHWebKitComponent : IHPublicWebKitApi {

    /**
     * This is the only delegate for every operation. Shown code never reassigns it, so handlers,
     * modules and callbacks set through it last as long as this component instance.
     */
    private var mProxy = IHWebKitProxy()
    /**
     * Set only after the proxy has finished initializing, and cleared by destroy. It keeps
     * initialize from running twice.
     */
    private var mInitialized = AtomicBoolean(false)

    override fun getComponentName(): String {
        return mProxy.getComponentName()
    }

    override fun initialize(context: Context) {
        // Because of this early return, a second initialize call with a different context is
        // ignored, including for mSDKEnvironment, until destroy has run.
        if (mInitialized.get()) {
            return;
        }
        // The environment type is resolved before the proxy initializes, so it is already in the
        // companion for any code that reads it during the proxy's initialize.
        mSDKEnvironment = IHEnvironmentComponent.getInstance().getSDKType(context)
        mProxy.initialize(context)
        // The flag is raised last, so if proxy initialization throws, it stays false and a later
        // call retries the whole sequence.
        mInitialized.set(true)
    }

    override fun destroy() {
        mProxy.destroy()
        // Clearing the flag lets initialize run again on this same instance. mSDKEnvironment keeps
        // its last value.
        mInitialized.set(false)
    }

    override fun registerHandler(vararg handler: ISchemeHandler) {
        mProxy.registerHandler(*handler)
    }

    override fun registerModule(vararg moduleClasses: Class<*>): IHPublicWebKitApi {
        // This returns whatever the proxy returns rather than this component, so chained calls
        // continue on the proxy's result.
        return mProxy.registerModule(*moduleClasses)
    }

    override fun preload(url: String?) {
        mProxy.preload(url)
    }

    override fun clearPreloadData() {
        mProxy.clearPreloadData()
    }

    override fun showWebView(context: Context?, url: String?, ihWebViewCallback: IHWebViewCallback?) {
        mProxy.showWebView(context, url, ihWebViewCallback)
    }

    override fun showWebView(context: Context?, url: String?, config: IHWebViewConfig, ihWebViewCallback: IHWebViewCallback?) {
        mProxy.showWebView(context, url, config, ihWebViewCallback)
    }

    override fun addWebViewFragment(context: FragmentActivity?, url: String?, config: IHWebViewConfig, ihWebViewCallback: IWebViewFragmentCallback?): IHWebViewFragment? {
        return mProxy.addWebViewFragment(context, url, config, ihWebViewCallback)
    }

    override fun removeWebViewFragment(context: FragmentActivity?) {
        mProxy.removeWebViewFragment(context)
    }

    override fun removeAllWebViewFragment(context: FragmentActivity?) {
        mProxy.removeAllWebViewFragment(context)
    }

    override fun showFloatingWebView(activity: Context?, url: String?, scene: String?) {
        // The null callback goes through the next overload, which adds the default orientation.
        showFloatingWebView(activity, url, scene, null)
    }

    override fun showFloatingWebView(activity: Context?, url: String?, scene: String?, ihWebViewCallback: IHWebViewCallback?) {
        // Orientation 1 is the default used by both shorter overloads.
        showFloatingWebView(activity, url, scene, 1, ihWebViewCallback)
    }

    override fun showFloatingWebView(activity: Context?, url: String?, scene: String?, orientation: Int, ihWebViewCallback: IHWebViewCallback?) {
        mProxy.showFloatingWebView(activity, url, scene, orientation, ihWebViewCallback)
    }

    override fun addWebView(activity: FragmentActivity, posX: Int, posY: Int, width: Int, height: Int): IHWebView? {
        return mProxy.addWebView(activity, posX, posY, width, height)
    }

    override fun hideWebView(ihWebView: IHWebView?) {
        mProxy.hideWebView(ihWebView)
    }

    override fun hideWebView() {
        mProxy.hideWebView()
    }

    override fun addJSAbilityForWebView(activity: Activity?, webView: WebView) {
        mProxy.addJSAbilityForWebView(activity, webView)
    }

    override fun handleJsCall(activity: Activity?, url: String?, callback: IHJsCompleteCallback?) {
        mProxy.handleJsCall(activity, url, callback)
    }

    override fun buildJsCallUrl(url: String?, openExternal: Int, jsCallback: String?): String? {
        return mProxy.buildJsCallUrl(url, openExternal, jsCallback)
    }

    override fun setJsBridgeCallback(jsBridgeCallback: IHJsBridgeCallback) {
        mProxy.setJsBridgeCallback(jsBridgeCallback)
    }

    override fun getJsBridgeCallback(): IHJsBridgeCallback? {
        return mProxy.getJsBridgeCallback()
    }

    override fun sendTextToWebView(text: String, callback: IHSendDataToWebViewCallback) {
        mProxy.sendTextToWebView(text, callback)
    }

    override fun sendImageWithPathToWebView(path: String, callback: IHSendDataToWebViewCallback) {
        mProxy.sendImageWithPathToWebView(path, callback)
    }

    override fun sendImagesWithPathToWebView(pathList: List<String?>, callback: IHSendDataToWebViewCallback) {
        mProxy.sendImagesWithPathToWebView(pathList, callback)
    }

    override fun sendImageWithBitmapToWebView(bitmap: Bitmap, callback: IHSendDataToWebViewCallback) {
        mProxy.sendImageWithBitmapToWebView(bitmap, callback)
    }

    override fun sendImagesWithBitmapToWebView(bitmapList: List<Bitmap>, callback: IHSendDataToWebViewCallback) {
        mProxy.sendImagesWithBitmapToWebView(bitmapList, callback)
    }

    companion object {
        /**
         * Holds the instance handed out by getInstance. It is typed as the interface, so callers
         * see only the public API.
         */
        private var mProxyComponent: IHPublicWebKitApi? = null;//代理组件核心
        /**
         * Written by initialize from IHEnvironmentComponent. It is null until the first initialize
         * and can be read anywhere through the companion.
         */
        var mSDKEnvironment: String? = null

        /**
         * Synchronized, so the null check and the creation run under one lock and concurrent first
         * callers all receive the same instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): IHPublicWebKitApi {
            if (mProxyComponent == null) {
                mProxyComponent = IHWebKitComponent()
            }
            return mProxyComponent!!
        }
    }
}
