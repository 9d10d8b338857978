/*
 * Answers every router message request with the privacy component's privacy and terms URLs,
 * whatever the action or the incoming bundle.
 */
package com.zenritec.sdk.module.privacy.service

import android.content.Context
import android.os.Bundle

import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.service.GetMessageService
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

/**
 * 隐私服务
 */
@Suppress("unused")
class GetPrivacyMessageImpl : GetMessageService {

    /**
     * Needs no setup, so this is left empty.
     */
    override fun init(context: Context?) {
    }

    /**
     * The incoming bundle is ignored; a fresh Bundle with keys privacyURL and termsURL is passed
     * back through the callback, together with the original action, before this method returns.
     */
    override fun getMessage(action: String, bundle: Bundle?, getMessageCallback: IHRouterGetMessageCallback) {
        val resultBundle = Bundle()
        resultBundle.putString("privacyURL", IHPrivacyComponent.getInstance().privacyURL())
        resultBundle.putString("termsURL", IHPrivacyComponent.getInstance().termsURL())
        getMessageCallback.routerCallback(action, resultBundle)
    }

}
