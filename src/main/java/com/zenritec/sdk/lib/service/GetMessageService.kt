/*
 * ARouter provider contract for requesting an action's data, delivered later through the callback.
 */
package com.zenritec.sdk.lib.service

import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback

interface GetMessageService : IProvider {
    fun getMessage(action: String, bundle: Bundle?, getMessageCallback: IHRouterGetMessageCallback)
}
