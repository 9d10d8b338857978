/*
 * Holds one instance of every login flow type, keyed by class name, and runs one of them at a time
 * as the current flow. initialize binds this object to the router for two actions:
 * "account_login_action" ends the current flow, and "account_ui_change_login_type_action" hands
 * over from the current flow to another one. Each show method checks the account state first, then
 * on the main thread picks a flow, copies the config's orientation, resets IHBaseLoginActivity's
 * counter and starts the flow. currentLoginType and that counter are shared with
 * IHBaseLoginActivity, which clears the flow when its last screen closes. initialize must run
 * first, because until then the map is empty and no flow can be picked.
 */
package com.zenritec.sdk.module.account.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.module.account.IHAccountUIApi
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.email.IHEmailChangePassWordType
import com.zenritec.sdk.module.account.email.IHEmailLoginType
import com.zenritec.sdk.module.account.lastlogin.IHLastLoginType
import com.zenritec.sdk.module.account.mobile.IHMobileLoginType
import com.zenritec.sdk.module.account.third.IHThirdLoginType
import com.zenritec.sdk.module.account.third.bind.IHMobileBindType
import com.zenritec.sdk.module.account.utils.BindUtils

open class IHBaseAccountUIComponent : IHAccountUIApi,
    IHRouterGetMessageCallback {
    /**
     * mutableMapOf keeps insertion order, so the order set in initLoginType decides which enabled
     * flow showLoginViewWithConfig picks first.
     */
    var loginTypeMap: MutableMap<String, IHBaseLoginType> = mutableMapOf()
    /**
     * Null when no flow is running; set by the show methods and by a type change, and cleared by
     * the login action or by the last IHBaseLoginActivity closing.
     */
    var currentLoginType: IHBaseLoginType? = null

    var mContext: Context? = null
    var isInitialized: Boolean = false
    var currentOrientationType: IHAccountLoginViewOrientationType =
        IHAccountLoginViewOrientationType.Landscape
    var isNewEmailUiType: Boolean = true

    override fun initialize(context: Context) {
        // The context is replaced on every call, even a repeated one; the application context
        // keeps no activity alive.
        mContext = context.applicationContext
        if (isInitialized) {
            return
        }
        // The isInitialized guard means a second call neither rebuilds the types nor binds the
        // router twice.
        initLoginType()
        ZenriTecRouter.getInstance().bindAction(
            mutableMapOf<String?, IHRouterGetMessageCallback?>().apply {
                put("account_login_action", this@IHBaseAccountUIComponent)
                put(
                    "account_ui_change_login_type_action",
                    this@IHBaseAccountUIComponent
                )
            }
        )
        isInitialized = true
    }

    /**
     * Subclasses can override this; putAll replaces any entry that has the same class-name key.
     */
    open fun initLoginType() {
        loginTypeMap.putAll(
            mutableMapOf<String, IHBaseLoginType>().apply {
                put(IHMobileLoginType::class.java.name, IHMobileLoginType())
                put(IHLastLoginType::class.java.name, IHLastLoginType())
                put(IHThirdLoginType::class.java.name, IHThirdLoginType())
                put(IHEmailLoginType::class.java.name, IHEmailLoginType())
                put(IHMobileBindType::class.java.name, IHMobileBindType())
                put(IHEmailChangePassWordType::class.java.name, IHEmailChangePassWordType())
            }
        )
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        if (action == "account_login_action") {
            // The finished callback runs while the flow still holds its data; the flow is released
            // only afterwards.
            currentLoginType?.finishLoginCallback()
            currentLoginType?.releaseData()
            currentLoginType = null
        } else if (action == "account_ui_change_login_type_action") {
            // Each missing piece makes the action a no-op: no bundle or "login_type", a key that
            // is not in the map, or no running flow. For example, a login_type equal to
            // IHEmailLoginType's class name switches the running flow to email.
            val type = bundle?.get("login_type") ?: return
            val changeType = loginTypeMap[type] ?: return
            currentLoginType ?: return
            changeType.params = bundle?.get("login_data") as MutableMap<String, Any>?
            // The new flow receives the previous one before currentLoginType is replaced.
            changeType.login(mContext, currentLoginType!!)
            currentLoginType = changeType
        }
    }

    override fun showLoginView(
        activity: FragmentActivity,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ): Boolean {
        return showLoginViewWithConfig(
            activity,
            IHLoginConfig.Builder().build(),
            loginHandleInfoCallback,
            loginFinishedCallback
        )
    }

    override fun showLoginViewWithConfig(
        activity: FragmentActivity,
        config: IHLoginConfig?,
        loginHandleInfoCallback: IHLoginHandleInfoCallback?,
        loginFinishedCallback: IHLoginFinishedCallback?
    ): Boolean {
        // false means the call was refused; true means the work was only posted, and the flow
        // starts later on the main thread.
        if (IHAccountComponent.getInstance().isLogin()) {
            return false
        }
        IHThreadUtils.executeInMainThread(Runnable {
            // Takes the first type whose loginEnable is true; if none is enabled, currentLoginType
            // keeps its previous value.
            for (entry in loginTypeMap.entries) {
                if (entry.value.loginEnable()) {
                    currentLoginType = entry.value
                    break
                }
            }
            // A null config keeps the last orientation rather than resetting it to Landscape.
            if (config != null) {
                currentOrientationType = config.orientationType
            }
            // Resetting the counter before starting lets IHBaseLoginActivity's onDestroy see zero
            // exactly when this flow's screens are all closed.
            IHBaseLoginActivity.loginActivityCount = 0
            currentLoginType?.login(
                activity,
                config,
                loginHandleInfoCallback,
                loginFinishedCallback
            )
        })
        return true
    }

    override fun showBindMobileViewWithConfig(
        activity: FragmentActivity,
        config: IHLoginConfig?,
        bindHandleInfoCallback: IHLoginHandleInfoCallback?
    ): Boolean {
        // Binding a mobile number needs a logged-in third-party account with no mobile yet; if any
        // check fails, false is returned and nothing is posted.
        if (!IHAccountComponent.getInstance().isLogin()) {
            return false
        }
        if (!BindUtils.checkIsThirdLoginType()) {
            return false
        }
        val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()!!
        if (!TextUtils.isEmpty(currentAccount.thirdExtraInfo_mobile)) {
            return false
        }
        IHThreadUtils.executeInMainThread {
            // Binding reports only through the handle-info callback; no finished callback is
            // passed.
            currentLoginType = loginTypeMap[IHMobileBindType::class.java.name]
            if (config != null) {
                currentOrientationType = config.orientationType
            }
            IHBaseLoginActivity.loginActivityCount = 0
            currentLoginType?.login(
                activity,
                config,
                bindHandleInfoCallback,
                null
            )
        }
        return true
    }

    override fun showChangePassWordWithConfig(
        activity: FragmentActivity,
        config: IHLoginConfig?,
        changeHandleInfoCallback: IHLoginHandleInfoCallback?
    ): Boolean {
        if (!IHAccountComponent.getInstance().isLogin()) {
            return false
        }
        val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()!!
        // Only email accounts can change the password
        if (currentAccount.channelType != "8") {
            return false
        }
        IHThreadUtils.executeInMainThread {
            // Changing the password, like binding, passes no finished callback.
            currentLoginType = loginTypeMap[IHEmailChangePassWordType::class.java.name]
            if (config != null) {
                currentOrientationType = config.orientationType
            }
            IHBaseLoginActivity.loginActivityCount = 0
            currentLoginType?.login(
                activity,
                config,
                changeHandleInfoCallback,
                null
            )
        }
        return true
    }

    override fun hideLoginView() {

    }

    /**
     * IHBaseLoginActivity answers this action by calling setPageStatus(0).
     */
    override fun failedLogin() {
        ZenriTecRouter.getInstance().notifyAction("account_ui_dismiss_loading_action")
    }

    override fun destroy() {

    }

    override fun getComponentName(): String {
        return "IHAccountUIComponent"
    }
}
