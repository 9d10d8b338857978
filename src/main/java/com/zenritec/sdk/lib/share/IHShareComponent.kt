/*
 * Implements the share component as a lazily created singleton that forwards every share request
 * to one shared third-party proxy. initialize stores the context and registers the mini-program
 * scheme handler and the JS share module with the webkit component, which is how web pages reach
 * this code. The proxy is built on the first getShareThirdPublicApi call and gets onCreate only if
 * the singleton already holds a context at that moment. So initialize on getInstance() has to run
 * before the first share or mini-program request.
 */
package com.zenritec.sdk.lib.share

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.share.api.model.BaseShare
import com.zenritec.sdk.lib.share.third.ShareThirdProxy
import com.zenritec.sdk.lib.share.third.callback.IShareThirdPublicApi
import com.zenritec.sdk.lib.share.webkit.handler.MiniProgramSchemeHandler
import com.zenritec.sdk.lib.share.webkit.module.IHWebKitShareModule
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.webkit.IHWebKitComponent

class IHShareComponent: IHPublicShareApi {
    override fun shareWithChannel(
        activity: FragmentActivity,
        registerType: String,
        share: BaseShare?,
        callback: ZenriTecCallback?
    ) {
        // A null share is dropped silently, and the callback is never invoked.
        if (null == share) {
            return
        }
        getShareThirdPublicApi().share(activity, registerType, share, callback)
    }

    override fun getShareContext(): Context? {
        return this.mContext
    }

    private var mContext: Context? = null

    companion object {

        private var instance: IHPublicShareApi? = null

        @Volatile
        private var mShareThirdPublicApi: IShareThirdPublicApi? = null

        @JvmStatic
        fun getInstance(): IHPublicShareApi {
            // Double-checked creation: only the first caller inside the lock builds the instance.
            if (instance == null) {
                synchronized(IHShareComponent::class) {
                    if (instance == null) {
                        instance = IHShareComponent()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getShareThirdPublicApi(): IShareThirdPublicApi {
            if (mShareThirdPublicApi == null) {
                synchronized(IHShareComponent::class.java) {
                    if (mShareThirdPublicApi == null) {
                        val proxy: IShareThirdPublicApi = ShareThirdProxy()
                        // instance may still be null or uninitialized here. In that case onCreate
                        // is skipped and never retried, because the proxy field is already set.
                        val context = instance?.getShareContext()
                        if (context != null) {
                            proxy.onCreate(context)
                        }
                        mShareThirdPublicApi = proxy
                    }
                }
            }
            return mShareThirdPublicApi!!
        }
    }

    override fun initialize(context: Context) {
        this.mContext = context
        //注册小程序跳转协议处理类
        IHWebKitComponent.getInstance().registerHandler(MiniProgramSchemeHandler())
        // 注册分享相关的JS方法到WebView
        IHWebKitComponent.getInstance().registerModule(IHWebKitShareModule::class.java)
    }

    override fun getComponentName(): String {
        return IHShareComponent::class.java.simpleName
    }

    override fun destroy() {

    }
}
