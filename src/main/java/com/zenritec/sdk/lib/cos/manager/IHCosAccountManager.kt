/*
 * Holds the signed-in account's uid, tokens and display id, which are updated through router login
 * and logout actions, and can ask the router for a fresh access token. registerAccountAction must
 * run before any of these values can change, and the uid feeds the key hashing in
 * CosUploadManager.
 */
package com.zenritec.sdk.lib.cos.manager

import android.os.Bundle

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosAvatarDataSource
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosUploadDataSource

object IHCosAccountManager : IHRouterGetMessageCallback {
    fun registerAccountAction(){
        ZenriTecRouter.getInstance().bindAction("account_login_action",this)
        ZenriTecRouter.getInstance().bindAction("account_logout_action",this)
    }
    var isLogin : Boolean = false
    var uid :String = ""
    var accessToken :String? = null

    var uToken :String? = null

    var showUId : String? = ""

    /**
     * A login with a null bundle changes nothing. A logout resets every field and clears the
     * avatar and upload data sources.
     */
    override fun routerCallback(action: String, bundle: Bundle?) {
        if(action == "account_login_action") {
            bundle?.let {
                uid = it.getString("user_id")!!
                accessToken = it.getString("accessToken")
                uToken = it.getString("uToken")
                showUId = it.getString("show_uid")
                isLogin = true
            }
        } else if(action == "account_logout_action") {
            isLogin = false
            uid = ""
            accessToken = null
            uToken = null
            showUId = ""
            IHCosAvatarDataSource.clear()
            IHCosUploadDataSource.clear()
        }
    }


    /**
     * Requests a forced refresh of the access token through the router.
     */
    fun fetchAccessToken(){
        // Binds a one-off callback that unbinds itself on its first reply, and it keeps the
        // current token when the reply bundle is null.
        ZenriTecRouter.getInstance().bindAction(
            "getAccessToken",
            Bundle().apply {
                this.putBoolean("enforceRefresh", true)
            },
            object : IHRouterGetMessageCallback {
                override fun routerCallback(action: String, bundle: Bundle?) {
                    ZenriTecRouter.getInstance().unbindAction("getAccessToken",this)
                    bundle?.let {
                        IHCosAccountManager.accessToken = it.getString("accessToken")
                    }
                }
            }
        )
    }
}
