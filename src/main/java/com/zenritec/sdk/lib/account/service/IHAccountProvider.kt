/*
 * Answers router data requests for the account module. IHAccountRouterManager passes an instance
 * as the provider when it notifies an action, and dataProvider builds a Bundle for that action and
 * hands it to the callback. Each action that checks login state returns without calling the
 * callback when the state does not match, so a caller may get no reply. Only getAccessToken
 * replies asynchronously.
 */
package com.zenritec.sdk.lib.account.service

import android.os.Bundle
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.constants.AccountErrorCodeConstants
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

class IHAccountProvider : IHRouterDataProvider {
    /**
     * An action string not listed here gets no reply.
     */
    override fun dataProvider(action: String, param: Bundle?, callback: IHRouterGetMessageCallback) {
        if ("getAccessToken" == action) {
            // When no user is logged in, the callback is never called for this action.
            if (!IHAccountComponent.getInstance().isLogin()) {
                return
            }
            var enforceRefresh = false
            if (param != null) {
                // enforceRefresh stays false when no Bundle is passed, and Bundle.getBoolean also
                // returns false when the key is absent.
                enforceRefresh = param.getBoolean("enforceRefresh")
            }
            IHAccountComponent.getInstance().getAppAccessToken(enforceRefresh, object: ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    val bundle = Bundle()
                    if (resultMessage != null) {
                        bundle.putString("accessToken", resultMessage.token)
                    }
                    // The reply carries accessToken only when resultMessage is non-null; otherwise
                    // an empty Bundle is sent.
                    callback.routerCallback(action, bundle)
                }

                override fun onFailure(failMessage: FailMessage?) {
                    val bundle = Bundle()
                    // A failure also gets a reply, with failMessage set only when it is present,
                    // so a receiver tells success from failure by which key the Bundle holds.
                    failMessage?.let { bundle.putParcelable("failMessage", it) }
                    callback.routerCallback(action, bundle)
                }

            })
        } else if ("account_login_action" == action) {
            //登录态
            if (!IHAccountComponent.getInstance().isLogin()) {
                return
            }
            val bundle = Bundle()
            // isLogin is always true here because the early return above handles the logged-out
            // case. The account fields can still be null if getCurrentAccount returns null.
            bundle.putBoolean("isLogin", IHAccountComponent.getInstance().isLogin())
            bundle.putString("user_id", IHAccountComponent.getInstance().getCurrentAccount()?.userid)
            bundle.putString("uToken", IHAccountComponent.getInstance().getCurrentAccount()?.uToken)
            bundle.putString("accessToken", IHAccountComponent.getInstance().getCurrentAccount()?.appAccessToken)
            bundle.putString("show_uid", IHAccountComponent.getInstance().getCurrentAccount()?.showUid)
            callback.routerCallback(action, bundle)
        } else if ("account_logout_action" == action) {
            // This is the reverse of the check above: the reply is sent only while logged out,
            // carrying code 1000001 and its message from AccountErrorCodeConstants.
            if (IHAccountComponent.getInstance().isLogin()) {
                return
            }
            val bundle = Bundle();
            bundle.putInt("code", 1000001)
            bundle.putString("message", AccountErrorCodeConstants.getMessage(1000001))
            callback.routerCallback(action, bundle)
        } else if ("ih_sdk_account_logout_action" == action) {
            // No data is attached; the callback only signals that this action happened.
            callback.routerCallback(action, null)
        }
    }


}
