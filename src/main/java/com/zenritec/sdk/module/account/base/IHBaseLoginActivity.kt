/*
 * Base for the login screens; it ties each screen's lifetime to the shared flow in
 * IHAccountUIComponent. On creation every screen binds to the login and dismiss-loading router
 * actions and increments a counter shared by all screens. On destruction it decrements the counter
 * and unbinds. When the count reaches zero the flow ends: if nobody logged in and the screen is
 * not a dialog, the flow's finished callback gets a failure, and then the flow is released and
 * cleared.
 */
package com.zenritec.sdk.module.account.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.widget.BaseActivity
import com.zenritec.sdk.lib.widget.util.ThemeUtils
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.constant.IHAccountUIErrorCode
import com.zenritec.sdk.module.account.dialog.IHLoginDialogActivity

abstract class IHBaseLoginActivity : BaseActivity(), IHRouterGetMessageCallback {

    companion object {
        /**
         * Counts live login screens of every subclass; IHAccountUIComponent sets it to 0 before
         * starting each flow.
         */
        var loginActivityCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE
        ZenriTecRouter.getInstance().bindAction(
            mutableMapOf<String?,IHRouterGetMessageCallback?>().apply {
                put("account_login_action",this@IHBaseLoginActivity)
                put("account_ui_dismiss_loading_action",this@IHBaseLoginActivity)
            }
        )
        // The counter is incremented before the dialog return, so dialog screens are counted too.
        loginActivityCount++
        if (this is IHLoginDialogActivity) {
            return
        }
        //设置背景
        if (IHAccountUIComponent.getInstance().currentOrientationType == IHAccountLoginViewOrientationType.Portrait
            || IHAccountUIComponent.getInstance().currentOrientationType == IHAccountLoginViewOrientationType.Landscape
        ) {
            val imageView = findViewById<ImageView>(R.id.activity_background_image)
            val loginType = IHAccountUIComponent.getInstance().currentLoginType ?: return
            val config = loginType.config ?: return
            val uiConfig = config.loginUIConfig ?: return
            // A value of 0 means no image was set; otherwise Glide loads that resource into the
            // background view.
            if (uiConfig.backgroundImage != 0) {
                Glide.with(this).load(uiConfig.backgroundImage).into(imageView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ThemeUtils.applySystemUiVisibility(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        loginActivityCount--
        if (loginActivityCount == 0) {
            // The failure is reported only by the last closing screen, only when no account is
            // logged in, and only when that screen is not a dialog.
            if (!IHAccountComponent.getInstance().isLogin()
                && !isDialog
            ) {
                val loginType = IHAccountUIComponent.getInstance().currentLoginType
                loginType?.loginFinishedCallback?.onFinished(
                    IHAccountUIErrorCode.toFailMessage(
                        IHAccountUIErrorCode.IHErrorCodeLoginUserCanceled
                    )
                )
            }
            // The release and clear run whether or not the login succeeded, so the next show call
            // starts without a current flow.
            val loginType = IHAccountUIComponent.getInstance().currentLoginType
            loginType?.releaseData()
            IHAccountUIComponent.getInstance().currentLoginType = null
        }

        // Every screen removes only its own binding, whatever the counter's value.
        ZenriTecRouter.getInstance().unbindAction("account_login_action", this)
        ZenriTecRouter.getInstance().unbindAction("account_ui_dismiss_loading_action", this)
    }

    /**
     * When true, the last screen closing does not send the failure callback.
     */
    var isDialog = false
    override fun routerCallback(action: String, bundle: Bundle?) {
        if (action == "account_login_action") {
            // Subclasses that return false from isRegisterLoginAction stay open after a login.
            if (isRegisterLoginAction()) {
                finish()
            }
        } else if (action == "account_ui_dismiss_loading_action") {
            setPageStatus(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so third-party login flows started from this screen receive them.
        IHAccountComponent.accountThirdPublicApi.onActivityResult(this, requestCode, resultCode, data)
    }

    open fun isRegisterLoginAction(): Boolean {
        return true
    }

    override fun supportWindowSafeInset(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are set again on every focus change, because the system clears immersive flags
        // when the user brings the bars back.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}
