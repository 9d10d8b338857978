/*
 * ARouter provider that forwards sends to the MessageServiceManager singleton. The stored context
 * is not read here.
 */
package com.zenritec.sdk.lib.service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zenritec.sdk.lib.callback.IHRouterDataProvider

class SendMessageServiceImpl : SendMessageService {

    private var mContext: Context? = null

    override fun sendMessage(action: String, dataProvider: IHRouterDataProvider?) {
        // An empty action is logged and dropped, so no receiver is notified and no provider is
        // stored.
        if (TextUtils.isEmpty(action)) {
            Log.w("ZenriTecRouter", "action is empty string!")
            return
        }
        MessageServiceManager.getInstance().notifyAction(action, dataProvider)
    }

    override fun init(context: Context) {
        mContext = context
    }
}
