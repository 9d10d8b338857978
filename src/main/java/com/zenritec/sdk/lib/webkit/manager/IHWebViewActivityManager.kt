/*
 * Opens an H5 page in one of six WebView activities, chosen from the config's orientation, float
 * and translucency flags. The URL and context are checked first, and a failure is reported through
 * the callback's onError with code -1. The callback is then bound to a new numeric id in
 * IHWebViewConfigManager. That id, the URL and a bean copy of the config are sent as intent
 * extras, so the opened page can find its callback by id. If starting the activity throws, that
 * binding is removed. Last, a transition animation is applied when the context is an Activity.
 */
package com.zenritec.sdk.lib.webkit.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo

import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatLandScapeWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatPortraitWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeTransparentWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitTransparentWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity
import com.zenritec.sdk.lib.widget.manage.IHActivityManager

/**
 * 打开H5页面
 *
 */
object IHWebViewActivityManager {
    /**
     * 打开H5页面
     * @param context 上下文
     * @param url h5页面url
     * @param config IHWebViewConfig配置
     * @param callback WebH5页面回调
     */
    @JvmStatic
    fun showWebView(context: Context?, url: String?, config: IHWebViewConfig, callback: IHWebViewCallback?) {
        // A null or empty URL fails before any id is allocated, so nothing is left in the callback
        // map.
        if (url == null || url.isEmpty()) {
            callback?.onError(url, -1, "url is empty")
            return
        }
        if (context == null) {
            callback?.onError(url, -1, "context is null")
            return
        }

        // Binding happens before the launch because the id has to travel in the intent; it is
        // removed below if the launch throws.
        val webId = IHWebViewConfigManager.getIdAndBindCallback(callback)

        FileUtils.setWebViewDataDirectory(context)

        // Here orientation SCREEN_ORIENTATION_PORTRAIT selects the portrait classes and any other value selects the
        // landscape ones, and isFloat takes priority over isTranslucent. For example, orientation
        // 0 with isFloat false and isTranslucent true gives
        // IHNormalLandScapeTransparentWebViewActivity.
        val intent = Intent(
            context, if (config.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (config.isFloat) {
                    IHFloatPortraitWebViewActivity::class.java
                } else {
                    if (config.isTranslucent) {
                        IHNormalPortraitTransparentWebViewActivity::class.java
                    } else {
                        IHNormalPortraitWebViewActivity::class.java
                    }
                }
            } else {
                if (config.isFloat) {
                    IHFloatLandScapeWebViewActivity::class.java
                } else {
                    if (config.isTranslucent) {
                        IHNormalLandScapeTransparentWebViewActivity::class.java
                    } else {
                        IHNormalLandScapeWebViewActivity::class.java
                    }
                }
            }
        )

        intent.putExtra(
            IHWebViewConfigManager.WEB_CONFIG,
            IHWebViewConfigManager.getWebViewConfigBean(config)
        )
        intent.putExtra(IHWebViewConfigManager.WEB_PARAM_ID, webId)
        intent.putExtra(IHWebViewConfigManager.WEB_PARAM_URL, url)

        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        try {
            IHActivityManager.getInstance()
                .startSdkActivity(context, intent)
        } catch (e: Throwable) {
            L.d("WebViewActivity", e.message)
            //移除callback
            IHWebViewConfigManager.removeCallback(webId)
            callback?.onError(url, -1, e.message ?: "start activity failed")
        }
        // This runs even when the launch threw. Float pages use activity_alpha_in. Otherwise
        // transitionAnimation 1 uses push_bottom_in, 2 uses the slide-right-in and slide-left-out
        // pair, and any other value keeps the system animation.
        if (config.isFloat) {
            (context as? Activity)?.overridePendingTransition(R.anim.activity_alpha_in, 0)
        } else {
            if (context is Activity) {
                if (config.transitionAnimation == 1) {
                    context.overridePendingTransition(R.anim.push_bottom_in, 0);
                } else if (config.transitionAnimation == 2) {
                    context.overridePendingTransition(R.anim.zenritec_sdk_anim_slide_right_in, R.anim.zenritec_sdk_anim_slide_left_out);
                }
            }
        }
    }
}
