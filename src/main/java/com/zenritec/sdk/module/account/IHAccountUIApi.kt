/*
 * Declares the account UI operations a component offers on a FragmentActivity: showing the login,
 * mobile-binding and password-change views, reporting a failed login and hiding the login view. It
 * extends IComponent. Every show method returns a Boolean, and the config variants take an
 * IHLoginConfig.
 */
package com.zenritec.sdk.module.account

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback

interface IHAccountUIApi : IComponent {
    /**
     * Both callbacks are nullable, so a caller may pass null for either handler.
     */
    fun showLoginView(activity: FragmentActivity, loginHandleInfoCallback: IHLoginHandleInfoCallback?, loginFinishedCallback: IHLoginFinishedCallback?): Boolean
    /**
     * Same callbacks as showLoginView, with an IHLoginConfig added.
     */
    fun showLoginViewWithConfig(activity: FragmentActivity, config: IHLoginConfig?,
                                loginHandleInfoCallback: IHLoginHandleInfoCallback?,
                                loginFinishedCallback: IHLoginFinishedCallback?): Boolean
    /**
     * Takes a single handle-info callback and no finished callback.
     */
    fun showBindMobileViewWithConfig(activity: FragmentActivity, config: IHLoginConfig?,
                                     bindHandleInfoCallback: IHLoginHandleInfoCallback?): Boolean
    /**
     * Like the bind view, it takes only one handle-info callback.
     */
    fun showChangePassWordWithConfig(activity: FragmentActivity, config: IHLoginConfig?,
                                     changeHandleInfoCallback: IHLoginHandleInfoCallback?): Boolean
    /**
     * Neither this nor hideLoginView takes parameters or returns a value.
     */
    fun failedLogin()
    fun hideLoginView()
}
