/*
 * Logs the current user out. When a user is logged in and holds a uToken, it sends a server logout
 * request to the host chosen by IHAccountHostUtils.getHostType. It does not wait for that request:
 * it clears the local account state and then notifies listeners through
 * IHAccountRouterManager.sendLogoutAction. The request's result is only logged, so the local
 * logout happens even if the server call fails.
 */
package com.zenritec.sdk.lib.account.proxy

import android.text.TextUtils
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.api.AccountApiService
import com.zenritec.sdk.lib.account.constants.IHAccountHostType
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil
import com.zenritec.sdk.lib.account.service.IHAccountRouterManager
import com.zenritec.sdk.lib.account.utils.IHAccountHostUtils
import com.zenritec.sdk.lib.account.utils.LoginCacheUtils
import com.zenritec.sdk.lib.account.utils.ThirdLoginCacheUtil
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.utils.L

object IHLogoutProxy {
    /**
     * Always returns true, whether or not a user was logged in. When nobody is logged in, nothing
     * is sent and nothing is cleared.
     */
    fun logout(): Boolean {
        if (IHAccountComponent.getInstance().isLogin()) {
            val currentAccount = AccountPersistenceUtil.getCurrentAccount()
            // The server call is skipped when there is no stored account or its uToken is empty,
            // but the local cleanup below still runs in that case.
            if (currentAccount != null && !TextUtils.isEmpty(currentAccount.uToken)) {
                // Abroad hosts use the foreign service and every other host type uses the default
                // service; both get the same user id and uToken arguments.
                if (IHAccountHostUtils.getHostType() == IHAccountHostType.Abroad) {
                    AccountApiService.getForeignService()
                        .logout(java.lang.Long.valueOf(AccountPersistenceUtil.getAccountUserId()),
                            AccountPersistenceUtil.getAccountUToken()).executeWithDispose(
                        object : ZenriTecResponseCallback<String> {
                            override fun onSuccess(data: String?) {
                                L.i("logoutTask", "success")
                            }

                            override fun onFail(failMessage: ZenriTecFailMessage) {
                                L.i("logoutTask", failMessage.toString())
                            }
                        })
                } else {
                    AccountApiService.getService().logout(
                            java.lang.Long.valueOf(AccountPersistenceUtil.getAccountUserId()),
                            AccountPersistenceUtil.getAccountUToken()
                        ).executeWithDispose(
                        object : ZenriTecResponseCallback<String> {
                            override fun onSuccess(data: String?) {
                                L.i("logoutTask", "success")
                            }

                            override fun onFail(failMessage: ZenriTecFailMessage) {
                                L.i("logoutTask", failMessage.toString())
                            }
                        }
                    )
                }
            }
            // The account read above, which may be null, is stored as the last account before the
            // current one is removed. The request arguments were evaluated before this point, so
            // deleting the account does not change the request already queued.
            AccountPersistenceUtil.saveLastAccount(currentAccount)
            AccountPersistenceUtil.deleteCurrentAccount()
            //清除缓存
            LoginCacheUtils.clearCache()
            // The stored third-party login token is removed along with the login cache.
            ThirdLoginCacheUtil.deleteThirdLoginToken()
            //退出登录
            IHAccountComponent.getInstance().setLoginStatus(0)
            // Listeners are notified last, after the login status is set to 0, so a handler that
            // checks isLogin sees the user as logged out.
            IHAccountRouterManager.sendLogoutAction()
        }
        return true
    }
}
