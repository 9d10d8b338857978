/*
 * ARouter provider that passes requests to MessageServiceManager.bindAction; init does nothing.
 */
package com.zenritec.sdk.lib.service

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback

class GetMessageServiceImpl : GetMessageService {

    override fun getMessage(action: String, bundle: Bundle?, getMessageCallback: IHRouterGetMessageCallback) {
        // An empty action returns without binding, so the callback is never invoked.
        if (TextUtils.isEmpty(action)) {
            return
        }
        MessageServiceManager.getInstance().bindAction(action, bundle, getMessageCallback)
    }

    override fun init(context: Context) {
    }
}
