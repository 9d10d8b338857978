/*
 * The game's logged-in user, and sdkLoginStateUpdate, which hands the login state (the account's login
 * or logout action with its user id, and the app token) to the SDK's data sync.
 */
package com.obtevex.gogotown.bean

import android.os.Bundle
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent

object LoginInfoHolder {
    private var loginedUser: UserInfo? = null

    @JvmStatic
    fun getLoginedUser(): UserInfo? = loginedUser

    @JvmStatic
    fun setLoginedUser(user: UserInfo?) {
        loginedUser = user
    }

    @JvmStatic
    fun getLoginedUserId(): Long? = loginedUser?.uid

    @JvmStatic
    fun sdkLoginStateUpdate() {
        val user = loginedUser
        if (user == null) {
            ZenriTecRouter.getInstance().notifyAction("account_logout_action", null as Bundle?)
            IHDataSyncComponent.getInstance().setAppTokenAndRoleIdAndRoleToken("", null, null)
        } else {
            val state = Bundle().apply { putString("user_id", user.uid.toString()) }
            // the router keeps the provider for later binds: it answers only while this user is held
            // (a login screen opened after a logout closes on an answer)
            ZenriTecRouter.getInstance().notifyAction("account_login_action", object : IHRouterDataProvider {
                override fun dataProvider(action: String, param: Bundle?, callback: IHRouterGetMessageCallback) {
                    if (loginedUser === user) callback.routerCallback(action, state)
                }
            })
            IHDataSyncComponent.getInstance().setAppTokenAndRoleIdAndRoleToken(user.utoken?.utoken.orEmpty(), null, null)
        }
    }
}
