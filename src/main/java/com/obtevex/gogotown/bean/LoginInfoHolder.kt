/*
 * The game's logged-in user, and sdkLoginStateUpdate, which hands the login state (the account's login
 * or logout action with its user id, and the app token) to the SDK's data sync.
 */
package com.obtevex.gogotown.bean

import android.os.Bundle
import com.zenritec.sdk.lib.ZenriTecRouter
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
            ZenriTecRouter.getInstance().notifyAction("account_login_action", Bundle().apply { putString("user_id", user.uid.toString()) })
            IHDataSyncComponent.getInstance().setAppTokenAndRoleIdAndRoleToken(user.utoken?.utoken.orEmpty(), null, null)
        }
    }
}
