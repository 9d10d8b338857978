/*
 * Keeps the shared registry that ties each launched web page to its caller's callback by an
 * integer id, along with the extra keys used to pass the id, URL and config to that page. Ids come
 * from an atomic counter, but the map is a plain LinkedHashMap with no locking.
 * getWebViewConfigBean copies an IHWebViewConfig and its title bar settings, field by field, into
 * an IHWebViewConfigBean for an intent or bundle.
 */
package com.zenritec.sdk.lib.webkit.manager

import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

object IHWebViewConfigManager {

    /**
     * 传递到web页面的config配置
     */
    const val WEB_CONFIG = "ih_sdk_web_config"

    /**
     * web页面ID
     */
    const val WEB_PARAM_ID = "ih_sdk_web_id"

    /**
     * web页面url
     */
    const val WEB_PARAM_URL = "ih_sdk_web_url"

    private val mWebID = AtomicInteger(0)//web页面ID
    /**
     * Null callbacks are stored as well, so a key can exist with a null value; getCallback returns
     * null for that case and for an unknown id alike.
     */
    private val mWebCallbackMap = LinkedHashMap<Int, IHWebViewCallback?>()

    fun getWebViewConfigBean(config: IHWebViewConfig): IHWebViewConfigBean {
        return IHWebViewConfigBean(
            IHWebViewConfigBean.TitleBarConfigBean(
                config.titleBarConfig.navBarBgImage,
                config.titleBarConfig.navBarBgColor,
                config.titleBarConfig.navBarAlpha,
                config.titleBarConfig.navBarHeight,
                config.titleBarConfig.showWebProgressView,
                config.titleBarConfig.webProgressViewColor,
                config.titleBarConfig.backButtonNormalImage,
                config.titleBarConfig.backButtonTitle,
                config.titleBarConfig.backButtonFont,
                config.titleBarConfig.backButtonTitleColor,
                config.titleBarConfig.navBarTitleFont,
                config.titleBarConfig.navBarTitleColor,
                config.titleBarConfig.navBarTitle,
                config.titleBarConfig.closeButtonNormalImage,
                config.titleBarConfig.closeButtonTitle,
                config.titleBarConfig.closeButtonFont,
                config.titleBarConfig.closeButtonTitleColor,
                config.titleBarConfig.isHideTitleBar,
            ),
            config.orientation,
            config.transitionAnimation,
            config.scene,
            config.isTranslucent,
            config.showLoading,
            config.isFloat,
        )
    }

    /**
     * 获取web页面的callback
     */
    fun getCallback(id: Int): IHWebViewCallback? {
        return mWebCallbackMap[id]
    }

    /**
     * 绑定请求与回调
     */
    fun getIdAndBindCallback(callback: IHWebViewCallback?): Int {
        // incrementAndGet makes the first id 1, and every call gets a new id until the int wraps
        // around.
        val id = mWebID.incrementAndGet()
        mWebCallbackMap[id] = callback
        return id
    }

    /**
     * 从map中移除callback
     */
    fun removeCallback(id: Int) {
        mWebCallbackMap.remove(id)
    }

    fun isEmpty(): Boolean {
        return mWebCallbackMap.isEmpty()
    }
}
