/*
 * Exposes a JS bridge action, show_privacy_center, that opens the privacy center with the page's
 * user_info query parameter, which may be null, and returns the chosen type to the page.
 */
package com.zenritec.sdk.module.privacy.webkit

import android.net.Uri

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

/**
 * 展示隐私中心
 */
@WebKitModule(desc = "隐私中心")
class IHWebKitPrivacyModule {

    @WebKitJSMethod(action = "show_privacy_center")
    fun login(uri: Uri, callback: IHWebKitCallbackHandler) {
        val userInfo = uri.getQueryParameter("user_info")
        IHPrivacyComponent.getInstance()
            .showPrivacyCenterWithUserInfo(userInfo) {type ->
                type?.let {
                    // A null type sends nothing back to the page.
                    callback.invokeSuccessCallback(mapOf("type" to it.ordinal + 1))//ordinal从0开始，所以type要加1
                }
            }
    }
}
