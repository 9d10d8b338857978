/*
 * Sends the account module's router notifications. Each one names an action and passes the one
 * shared IHAccountProvider, which the router can ask for that action's data.
 */
package com.zenritec.sdk.lib.account.service

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.router.IHRouter

object IHAccountRouterManager {

    private var mAccountProvider = IHAccountProvider()

    fun sendLoginStateAction() {
        ZenriTecRouter.getInstance().notifyAction("account_login_action", mAccountProvider)
    }

    fun sendNotLoginStateAction() {
        ZenriTecRouter.getInstance().notifyAction("account_logout_action", mAccountProvider)
    }

    fun sendLogoutAction() {
        // Logout notifies twice: first a plain IHRouter action with no provider, then the
        // provider-backed action, which IHAccountProvider answers with a null Bundle.
        IHRouter.notifyAction("ih_sdk_action_logout_success")
        ZenriTecRouter.getInstance().notifyAction("ih_sdk_account_logout_action", mAccountProvider)
    }

    fun sendGetAccessTokenAction() {
        ZenriTecRouter.getInstance().notifyAction("getAccessToken", mAccountProvider)
    }
}
