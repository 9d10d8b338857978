/*
 * ARouter provider contract for publishing the provider that answers an action.
 */
package com.zenritec.sdk.lib.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.zenritec.sdk.lib.callback.IHRouterDataProvider

interface SendMessageService : IProvider {

    fun sendMessage(action: String, dataProvider: IHRouterDataProvider?)

}
