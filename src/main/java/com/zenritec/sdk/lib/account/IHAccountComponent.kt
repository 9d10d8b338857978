/*
 * Acts as the SDK's account entry point. It is a lazily created singleton that keeps a three-state
 * login flag and hands mobile, email, OTT and app-token work to proxy objects. It drives
 * third-party authorization through one shared, lazily built IHAccountThirdProxy. The login state
 * comes from the persisted current account, and each setLoginStatus call broadcasts a router
 * action when the state flips. It then pushes the user identity to the security, router and
 * statistics components. Third-party flows chain asynchronous callbacks: authorize first, then
 * call the server through a proxy, with wrappers adding statistics, local persistence or a retry
 * on token errors.
 */
package com.zenritec.sdk.lib.account

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ih.sdk.lib.rm.IHRMComponent
import com.zenritec.lib.security.IHSecurityComponent
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.callback.accessToken.UpdateAccessTokenListener
import com.zenritec.sdk.lib.account.callback.history.IHDeviceHistoryUsersCallback
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.IHAccountBean
import com.zenritec.sdk.lib.account.model.PTicketInfo
import com.zenritec.sdk.lib.account.model.ThirdInfo
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean
import com.zenritec.sdk.lib.account.model.third.QqTokenBean
import com.zenritec.sdk.lib.account.model.third.WxQqLoginTokenBean
import com.zenritec.sdk.lib.account.model.type.IHEmailType
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil
import com.zenritec.sdk.lib.account.proxy.IHAccountThirdProxy
import com.zenritec.sdk.lib.account.proxy.IHHistoryLoginProxy
import com.zenritec.sdk.lib.account.proxy.IHLogoutProxy
import com.zenritec.sdk.lib.account.proxy.ProxyAppTokenApi
import com.zenritec.sdk.lib.account.proxy.ProxyEmailAccountApi
import com.zenritec.sdk.lib.account.proxy.ProxyMobileAccountApi
import com.zenritec.sdk.lib.account.proxy.ProxyOttAccountApi
import com.zenritec.sdk.lib.account.service.IHAccountRouterManager
import com.zenritec.sdk.lib.account.utils.IHRegionUtils
import com.zenritec.sdk.lib.account.utils.LoginCacheUtils
import com.zenritec.sdk.lib.account.utils.ThirdLoginCacheUtil
import com.zenritec.sdk.lib.account.webkit.IHWebKitAccountModule
import com.zenritec.sdk.lib.account.webkit.callback.IHAccountCallback
import com.zenritec.sdk.lib.account.wrapper.EmailSignupStatusCallbackWrapper
import com.zenritec.sdk.lib.account.wrapper.IHTicketCallbackBindWrapper
import com.zenritec.sdk.lib.account.wrapper.PticketCallbackWrapper
import com.zenritec.sdk.lib.account.wrapper.ThirdPticketCallbackWrapper
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.IFailInterface
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHCRCUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * 账号组件（提供各种登陆，绑定，登出功能）
 *
 */
class IHAccountComponent : IHPublicAccountApi {
    /**
     * Holds -1 until the first status is set, then 0 (logged out) or 1 (logged in). The -1 lets
     * setLoginStatus skip the change broadcast on the very first assignment. isLogin() also writes
     * this field, so its value follows the persisted account whenever that method is called.
     */
    private val isLogin: AtomicInteger = AtomicInteger(-1) //表示是否登录可用：-1,0,1
    /**
     * Set only at the end of a first initialize, so later calls return before registering the web
     * module or reading the account again.
     */
    private var initialized = false
    /**
     * Set by initialize. The companion's accountThirdPublicApi reads it from the singleton to call
     * onCreate on the third-party proxy, so a proxy built before initialize never receives
     * onCreate.
     */
    var mContext: Context? = null
    /**
     * The proxies are created eagerly. Every delegating method below reaches them through ?., so a
     * proxy set to null turns those calls into no-ops that never invoke the caller's callback.
     */
    var proxyMobileAccountApi: ProxyMobileAccountApi? = ProxyMobileAccountApi()
    var proxyEmailAccountApi: ProxyEmailAccountApi? = ProxyEmailAccountApi()
    var proxyOttAccountApi: ProxyOttAccountApi? = ProxyOttAccountApi()
    var proxyAppTokenApi: ProxyAppTokenApi? = ProxyAppTokenApi()
    /**
     * Holds the last listener passed to setWebAccountListener; each new call replaces the previous
     * one.
     */
    var mWebAccountListener: IHAccountCallback? = null

    /**
     * The web module is registered and the security component is initialised before
     * initAccountInfo. That method ends in setLoginStatus, which already sends the safe id, the
     * router state actions and the statistics params, so those go out before initialized becomes
     * true.
     */
    override fun initialize(context: Context) {
        if (initialized) {
            return
        }
        IHWebKitComponent.getInstance().registerModule(IHWebKitAccountModule::class.java)
        mContext = context
        //初始化安全组件
        IHSecurityComponent.getInstance().init(context)
        initAccountInfo()
        initialized = true
        //历史登录组件初始化
        IHHistoryLoginProxy.initialize()
    }

    /**
     * Derives the first login state from persistence: a stored account whose userid is not the
     * literal "-1" counts as logged in. Because the flag still holds -1 here, setLoginStatus
     * stores the value without sending account_state_change_action.
     */
    private fun initAccountInfo() {
        val currentAccount: IHAccountBean? = AccountPersistenceUtil.getCurrentAccount()
        if (currentAccount != null && "-1" != currentAccount.userid) {
            setLoginStatus(1)
        } else {
            setLoginStatus(0)
        }
    }

    /**
     * Pushes the current identity to other components in a fixed order. First the security id
     * (null when there is no account), then a router action matching the login state, then the
     * statistics params. When logged in it also asks the router to fetch an access token again.
     */
    private fun notifyAccountInfo() {
        val ihAccountBean: IHAccountBean? = getCurrentAccount()
        //更新安全组件用户标识
        InternalUtil.setSafeId(ihAccountBean?.safeUid)
        //通知 可用状态
        if (isLogin()) {
            IHAccountRouterManager.sendLoginStateAction()
            //重新获取accessToken
            IHAccountRouterManager.sendGetAccessTokenAction()
        } else {
            IHAccountRouterManager.sendNotLoginStateAction()
        }
        notifyStatisticsComponent()
    }

    /**
     * Writes userId and channel as statistics common params and then reports event 1000006. When
     * logged out, or when the bean lacks a value, the fallbacks are an empty userId and channel
     * "2".
     */
    private fun notifyStatisticsComponent() {
        var userId = ""
        var channel = "2" //未登录时默认渠道 2
        if (isLogin()) {
            // isLogin() was just called, so getCurrentAccount here reads the current account
            // rather than the temp account. It is fetched twice, once per field.
            userId = getCurrentAccount()?.getUserid() ?: ""
            channel = getCurrentAccount()?.getChannelType() ?: "2"
        }
        IHStatisticsComponent.getInstance().addCommonParams("userId", userId)
        IHStatisticsComponent.getInstance().addCommonParams("channel", channel)
        L.d("Statistics_Log", "[field channel changed]")
        IHStatisticsComponent.getInstance().onEvent("1000006", null, null)
    }

    /**
     * When logged out this returns the temp account instead of null, so callers may get a bean
     * even without a login. The login check re-reads persistence on every call.
     */
    override fun getCurrentAccount(): IHAccountBean? {
        return if (isLogin()) AccountPersistenceUtil.getCurrentAccount() else AccountPersistenceUtil.getTempAccount()
    }

    fun getCurrentUserId(): String? {
        // Returns an empty string only when there is no account at all. Otherwise it returns
        // whatever userid the bean holds, which may itself be null.
        return if (getCurrentAccount() == null) "" else getCurrentAccount()!!.getUserid()
    }

    override fun getLastAccount(): IHAccountBean? {
        return AccountPersistenceUtil.getLastAccount()
    }

    /**
     * Applies only while logged in: the new uToken is saved and the stored access and refresh
     * tokens are cleared. When logged out the call does nothing.
     */
    override fun setUtoken(uToken: String) {
        if (isLogin()) {
            AccountPersistenceUtil.saveCurrentAccountUToken(uToken)
            //清除accessToken,refreshToken
            AccountPersistenceUtil.clearCurrentAccountAccessToken()
            AccountPersistenceUtil.clearCurrentAccountRefreshToken()
        }
    }

    /**
     * Broadcasts account_state_change_action only when a previous state exists and differs. For
     * example, 0 then 1 broadcasts, while 1 then 1 or -1 then 1 does not. notifyAccountInfo runs
     * on every call, even when nothing changed.
     */
    override fun setLoginStatus(loginStatus: Int) {
        if (isLogin.get() != -1 && isLogin.get() != loginStatus) {
            ZenriTecRouter.getInstance().notifyAction("account_state_change_action")
        }
        isLogin.set(loginStatus)
        notifyAccountInfo()
    }

    /**
     * Returns the raw flag without reading persistence. -1 means no status has been set or derived
     * yet.
     */
    override fun getLoginStatus(): Int {
        return isLogin.get()
    }

    /**
     * Unlike getLoginStatus, this recomputes the flag from the persisted current account on every
     * call. It writes the result back without any broadcast, so a stored 1 becomes 0 as soon as
     * persistence no longer holds a valid account.
     */
    override fun isLogin(): Boolean {
        val currentAccount: IHAccountBean? = AccountPersistenceUtil.getCurrentAccount()
        if (currentAccount != null && "-1" != currentAccount.userid) {
            isLogin.set(1)
        } else {
            isLogin.set(0)
        }
        return 1 == isLogin.get()
    }

    override fun isOverseas(): Boolean {
        // Any region other than "Domestic", compared ignoring case, counts as overseas.
        return !"Domestic".equals(getRegion(), ignoreCase = true)
    }

    override fun getRegion(): String {
        return IHRegionUtils.regionType
    }

    override fun sendSMSWithMobile(type: IHSMSType?, mobile: String?, callback: ZenriTecCallback?) {
        // The third argument is "0" here and "1" in sendAudioSMSWithMobile; that is the only
        // difference between the two methods.
        proxyMobileAccountApi?.sendSMSWithMobile(type, mobile, "0", callback)
    }

    override fun sendAudioSMSWithMobile(type: IHSMSType?, mobile: String?, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.sendSMSWithMobile(type, mobile, "1", callback)
    }

    override fun loginWithMobile(activity: FragmentActivity, mobile: String?, sms: String?, callback: ZenriTecCallback?) {
        // The leading flag is false here and true in quickLoginWithMobile. Both wrap the callback
        // in IHTicketCallbackBindWrapper with the activity, as do the password and signup logins
        // below.
        proxyMobileAccountApi?.loginWithMobile(false, mobile, sms, IHTicketCallbackBindWrapper(activity, callback))
    }

    override fun quickLoginWithMobile(activity: FragmentActivity, mobile: String?, sms: String?, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.loginWithMobile(true, mobile, sms, IHTicketCallbackBindWrapper(activity, callback))
    }

    override fun loginWithPassword(activity: FragmentActivity, mobile: String?, pwd: String?, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.loginWithPassword(mobile, pwd, IHTicketCallbackBindWrapper(activity, callback))
    }

    override fun signupWithMobile(activity: FragmentActivity, mobile: String?, pwd: String?, sms: String?, callback: ZenriTecCallback?) {
        // This overload passes a password to registerUser. The next overload registers with only
        // the mobile number and sms code.
        proxyMobileAccountApi?.registerUser(mobile, pwd, sms, IHTicketCallbackBindWrapper(activity, callback))
    }

    override fun signupWithMobile(activity: FragmentActivity, mobile: String?, sms: String?, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.registerUser(mobile, sms, IHTicketCallbackBindWrapper(activity, callback))
    }

    override fun setPassword(mobile: String?, pass: String?, sms: String?, callback: ZenriTecCallback?) {
        // setPassword and resetPassword share setOrResetPass and differ only in the leading flag:
        // false here, true for reset.
        proxyMobileAccountApi?.setOrResetPass(false, mobile, pass, sms, callback)
    }

    /**
     * 设置密码
     */
    override fun setPassByTicket(newPass: String?, callback: ZenriTecCallback?) {
        // Empty strings fill the first and third arguments; only the new password comes from the
        // caller.
        proxyMobileAccountApi?.setPassByTicket("", newPass, "", callback)
    }

    override fun resetPassword(mobile: String?, pass: String?, sms: String?, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.setOrResetPass(true, mobile, pass, sms, callback)
    }

    /**
     * Records a start event, authorizes with the shared third-party proxy, and then exchanges the
     * result for an account login. The login result passes through IHTicketCallbackBindWrapper,
     * then ThirdPticketCallbackWrapper, then loginEventCallbackWrapper. The last one records
     * success or failure with the channel before reaching the caller.
     */
    override fun loginWithChannel(activity: FragmentActivity, channelType: String, loginOnly: Boolean, callback: ZenriTecCallback?) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_account_start_third_login",
                mutableMapOf("loginType" to channelType))
        // Both authorization failures and login failures go through this wrapper, so they are
        // reported under the same failure event with the error code and message.
        val loginEventCallbackWrapper: ZenriTecCallback = object : ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_account_third_login_failed",
                        mutableMapOf("loginType" to channelType,
                                "errorCode" to failMessage?.code,
                                "errorMessage" to failMessage?.message))
                callback?.onFailure(failMessage)
            }

            override fun onSuccess(result: ResultMessage?) {
                IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_account_third_login_success",
                        mutableMapOf("loginType" to channelType))
                callback?.onSuccess(result)
            }
        }
        accountThirdPublicApi.authorize(activity, channelType, loginOnly, object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage?) {
                // openId, token, unionId and tokenCode from authorization are passed on unchanged.
                // All of them are null if the result itself is null.
                proxyMobileAccountApi?.quickLoginWithChannelType(activity, channelType, result?.openId, result?.token, result?.unionId, result?.tokenCode, loginOnly, IHTicketCallbackBindWrapper(activity, ThirdPticketCallbackWrapper(activity, channelType, loginEventCallbackWrapper)))
            }

            override fun onFailure(failMessage: FailMessage?) {
                loginEventCallbackWrapper.onFailure(failMessage)
            }
        })
    }

    override fun registerThirdFirst(activity: FragmentActivity, phone: String?, sms: String?, callback: ZenriTecCallback?) {
        // A null callback ends the call before any channel lookup or authorization.
        if (callback == null) {
            return
        }
        // Maps the app channel from IHCoreConfig to a fixed login channel code. Any app channel not
        // listed leaves loginChannel null, and the call then fails with
        // ErrorCodeThirdChannelNotRegister.
        var loginChannel: String? = null
        // Within this branch, the second listed value (compared ignoring case) gives "14" and the
        // first gives "9". All other branches use exact, case-sensitive equality.
        if (IHCoreConfig.getAppChannel() == "huawei" || IHCoreConfig.getAppChannel() == "hwglobal") {
            loginChannel = if ("hwglobal".equals(IHCoreConfig.getAppChannel(), ignoreCase = true)) "14" else "9"
        } else if (IHCoreConfig.getAppChannel() == "vivo") {
            loginChannel = "10"
        } else if (IHCoreConfig.getAppChannel() == "oppo") {
            loginChannel = "11"
        } else if (IHCoreConfig.getAppChannel() == "xiaomi") {
            loginChannel = "17"
        } else if (IHCoreConfig.getAppChannel() == "honor") {
            loginChannel = "22"
        } else if (IHCoreConfig.getAppChannel() == "lenovomm" || IHCoreConfig.getAppChannel() == "lenovommott" || IHCoreConfig.getAppChannel() == "lenovommtouott") {
            loginChannel = "23"
        }
        loginChannel?.let {
            // Authorizes with the mapped channel (not login-only). It then sends phone, sms and
            // the authorization result to registerThirdFirstWithChannelType, which reports
            // directly to the caller's callback.
            accountThirdPublicApi.authorize(activity, it, false, object : ZenriTecCallback {
                override fun onSuccess(result: ResultMessage?) {
                    proxyMobileAccountApi?.registerThirdFirstWithChannelType(activity, loginChannel, phone, sms,
                            result?.openId,
                            result?.token,
                            result?.unionId,
                            result?.tokenCode,
                            callback)
                }

                override fun onFailure(failMessage: FailMessage?) {
                    callback.onFailure(failMessage)
                }
            })
        } ?: let {
            // Reached only when no app channel matched.
            callback.onFailure(FailMessage(AccountErrorCode.ErrorCodeThirdChannelNotRegister,
                    AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdChannelNotRegister)))
        }
    }

    override fun bindMobile(activity: FragmentActivity, mobile: String?, sms: String?, callback: ZenriTecCallback) {
        // Passes a null QR callback, so the bind uses the normal authorize flow.
        bindMobile(activity, mobile, sms, null, callback)
    }

    /**
     * Checks run in order before binding: mobile and sms must be present (otherwise
     * ErrorCode_PARAM_ERROR), and the component must be logged in with a stored account. The
     * channelType must also be above 2, and a QR callback is allowed only for channel "3". The bind
     * then uses the account's own channel.
     */
    override fun bindMobile(activity: FragmentActivity, mobile: String?, sms: String?, createQRCodeCallback: IHCreateQRCodeCallback?, callback: ZenriTecCallback) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(sms)) {
            onCodeError(AccountErrorCode.ErrorCode_PARAM_ERROR, callback)
            return
        }
        val account = AccountPersistenceUtil.getCurrentAccount()
        // getLoginStatus reads the stored flag without re-reading persistence, so this check
        // depends on the last value set or derived.
        if (getInstance().getLoginStatus() != 1 || account == null) {
            onStringError("账号未登陆", callback)
            return
        }
        val channelType = account.channelType
        // Channel codes compare as numbers: "3" passes and "2" is rejected as not a third-party
        // account.
        if (channelType.toInt() <= 2) {
            onStringError("当前为非三方登陆账号", callback)
            return
        }
        if (createQRCodeCallback != null && "3" != channelType) {
            onStringError("扫码登录只支持微信", callback)
            return
        }
        bindMobile(activity, account.channelType, mobile, sms, createQRCodeCallback, callback)
    }

    /**
     * Also works when logged out, using the temp account's userid. Three strategies are tried in
     * order. First, a cached QqTokenBean for channel "4" that has not expired. Next, the account's
     * own third-party access token when its channel matches and the token is still live. Last, a
     * fresh authorization, QR-based when a QR callback is given.
     */
    override fun bindMobile(activity: FragmentActivity, ihChannelType: String, mobile: String?, sms: String?, createQRCodeCallback: IHCreateQRCodeCallback?, callback: ZenriTecCallback) {
        val loggedIn = getLoginStatus() == 1 //有登录状态
        var currentAccount: IHAccountBean?
        //有登录状态直接取当前用户userid，没有登录取临时token中的userid
        currentAccount = if (loggedIn) AccountPersistenceUtil.getCurrentAccount() else AccountPersistenceUtil.getTempAccount()
        if (currentAccount == null || TextUtils.isEmpty(currentAccount.userid)) {
            onStringError("当前无有效登录信息", callback)
            return
        }
        // loggedIn is captured at entry, so on success the mobile is written to the same kind of
        // account (current or temp) that supplied the userid.
        val updateMobileWrapperCallback: ZenriTecCallback = object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {
                if (loggedIn) {
                    AccountPersistenceUtil.updateBindMobile(mobile) //更新本地持久数据
                } else {
                    AccountPersistenceUtil.updateTempBindMobile(mobile) //更新本地持久数据
                }
                callback.onSuccess(result)
            }

            override fun onFailure(failMessage: FailMessage) {
                callback.onFailure(failMessage)
            }
        }
        val userid = currentAccount.userid
        //说明有QQ的token缓存，优先使用该缓存
        val thirdLoginToken: WxQqLoginTokenBean? = ThirdLoginCacheUtil.getThirdLoginToken()
        // The cache is used only when the requested channel is "4" (ignoring case), the cached
        // login type is also "4", and a token bean exists.
        if ("4".equals(ihChannelType, ignoreCase = true) && thirdLoginToken != null && "4" == thirdLoginToken.loginType &&
                thirdLoginToken.getQqTokenBean() != null) {
            val qqTokenBean: QqTokenBean = thirdLoginToken.getQqTokenBean()
            // Compares elapsed time since the token was created with expires_in. For example,
            // created 1000, now 4000 and expires_in "7200" give 3000 < 7200, so the cache is used.
            // An unparsable expires_in leaves 0, and then the cache is never used.
            val leftSeconds: Long = TimeUtils.getCurrentServerTime() - qqTokenBean.createTime
            var expiresIn = 0
            try {
                expiresIn = qqTokenBean.getExpires_in().toInt()
            } catch (e: Exception) {
            }
            //小于过期秒数，说明缓存token可用
            if (leftSeconds < expiresIn) {
                // No tokenCode is passed; only openid, access token and unionid come from the
                // cache.
                proxyMobileAccountApi?.thirdBindMobile(activity, ihChannelType, mobile, sms, userid, qqTokenBean.getOpenid(), qqTokenBean.getAccess_token(), qqTokenBean.getUnionid(), null, updateMobileWrapperCallback)
                //直接跳出即可
                return
            }
        }
        //渠道相同且三方accessToken未过期时，直接尝试绑定
        if (TextUtils.equals(currentAccount.channelType, ihChannelType) && !TextUtils.isEmpty(currentAccount.thirdExtraInfo_accessToken) && currentAccount.thirdExtraInfo_createTime > 0
                && currentAccount.thirdExtraInfo_expiresIn > 0
                && currentAccount.thirdExtraInfo_expiresIn + currentAccount.thirdExtraInfo_createTime > TimeUtils.getCurrentServerTime()) {
            // Reached when the cached-token path did not apply. The stored token counts as live
            // when createTime and expiresIn are positive and their sum is after the server time.
            // For example, 1000 + 7200 = 8200 > 5000.
            proxyMobileAccountApi?.thirdBindMobile(activity, ihChannelType, mobile, sms, userid, currentAccount.thirdExtraInfo_openid, currentAccount.thirdExtraInfo_accessToken, currentAccount.thirdExtraInfo_unionid, null,
                    object : ZenriTecCallback {
                        override fun onSuccess(result: ResultMessage) {
                            updateMobileWrapperCallback.onSuccess(result)
                        }

                        override fun onFailure(failMessage: FailMessage) {
                            // Error 211 makes the proxy invalidate the stored third-party access
                            // token. The failure still reaches the caller, and no re-authorization
                            // is attempted on this path.
                            if (failMessage.getCode() == 211) {
                                proxyMobileAccountApi?.invalidateThirdAccessToken()
                            }
                            updateMobileWrapperCallback.onFailure(failMessage)
                        }
                    })
            return
        }
        //走本地授权
        val authorizeCallback: ZenriTecCallback = object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {
                proxyMobileAccountApi?.thirdBindMobile(activity, ihChannelType, mobile, sms, userid, result.openId, result.token, result.unionId, result.tokenCode, updateMobileWrapperCallback)
            }

            override fun onFailure(failMessage: FailMessage) {
                updateMobileWrapperCallback.onFailure(failMessage)
            }
        }
        // A QR callback switches from authorize to qrAuthorize, which also receives that callback.
        // Both calls pass true as the third argument.
        if (createQRCodeCallback != null) {
            accountThirdPublicApi.qrAuthorize(activity, ihChannelType, true, createQRCodeCallback, authorizeCallback)
        } else {
            accountThirdPublicApi.authorize(activity, ihChannelType, true, authorizeCallback)
        }
    }

    override fun cancelQRBindMobile() {
        // Like every read of accountThirdPublicApi, this creates the shared proxy on first use.
        accountThirdPublicApi.cancelQRBindMobile()
    }

    override fun sendCodeWithEmail(type: IHEmailType?, email: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.sendCodeWithEmail(type, email, callback)
    }

    override fun verifyCodeWithEmail(email: String?, code: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.verifyCodeWithEmail(email, code, callback)
    }

    @Deprecated("Deprecated", ReplaceWith("quickSignupWithEmail(email, password, callback)"))
    override fun signupWithEmail(email: String?, password: String?, code: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.signupWithEmail(email, password, code, callback)
    }

    override fun quickSignupWithEmail(email: String?, password: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.signupWithEmailAndPassword(email, password, callback)
    }

    override fun signupWithEmail(activity: FragmentActivity, email: String?, psw: String?, callback: ZenriTecCallback?) {
        // Wraps the callback in PticketCallbackWrapper with the constant "8" and the email. The
        // other email signup methods pass the callback unwrapped.
        proxyEmailAccountApi!!.signupWithEmail(email, psw, PticketCallbackWrapper("8", email, callback))
    }

    override fun loginWithEmail(email: String?, password: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.loginWithEmail(email, password, callback)
    }

    override fun changeOldPassword(oldPass: String?, newPass: String?, callback: ZenriTecCallback?) {
        // Password changes go through the mobile proxy even though the method sits among the email
        // operations.
        proxyMobileAccountApi?.changePassWord(oldPass, newPass, callback)
    }

    override fun resetPasswordWithEmail(email: String?, pass: String?, code: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.resetPasswordWithEmail(email, pass, code, callback)
    }

    /**
     * Only channel "3" is accepted; any other channel fails with code -1. Login-only, or missing
     * cached ThirdInfo, goes straight to QR authorization and then login. Otherwise the cached
     * openid and access token are tried first. Error 211 calls this method again with the same
     * arguments, passing the already wrapped callback as the login callback.
     */
    override fun loginQRChannel(activity: FragmentActivity, channelType: String?, loginOnly: Boolean, createQRCodeCallback: IHCreateQRCodeCallback?, loginCallback: ZenriTecCallback?) {
        var callback: ZenriTecCallback? = null
        // A null login callback leaves callback null, so every outcome of the flow is silently
        // dropped.
        loginCallback?.let {
            callback = IHTicketCallbackBindWrapper(activity, loginCallback)
        }
        //目前只支持微信
        if ("3" == channelType) {
            //非纯登陆情况，获取本地的三方信息用于判断是否token可用
            val thirdInfo: ThirdInfo? = if (loginOnly) null else LoginCacheUtils.getThirdInfo(channelType)
            if (loginOnly || thirdInfo == null) {
                //纯登陆，或者本地三方信息获取不到情况直接走授权+登陆流程
                accountThirdPublicApi.qrAuthorize(activity, channelType, loginOnly, createQRCodeCallback, object : ZenriTecCallback {
                    override fun onSuccess(result: ResultMessage) {
                        proxyMobileAccountApi?.quickLoginWithChannelType(activity, channelType, result.openId, result.token, result.unionId, result.tokenCode, loginOnly, callback)
                    }

                    override fun onFailure(failMessage: FailMessage) {
                        callback?.onFailure(failMessage)
                    }
                })
            } else {
                //非纯登陆情况，使用本地三方信息直接登陆，如果失败根据情况走授权+登陆
                proxyMobileAccountApi?.quickLoginWithChannelType(activity, channelType, thirdInfo.openid, thirdInfo.accessToken, thirdInfo.unionid, null, false, object : ZenriTecCallback {
                    override fun onSuccess(result: ResultMessage) {
                        callback?.onSuccess(result)
                    }

                    override fun onFailure(failmsg: FailMessage) {
                        callback?.let {
                            if (211 == failmsg.getCode()) {
                                //access token 失效情况，走授权流程
                                loginQRChannel(activity, channelType, loginOnly, createQRCodeCallback, callback)
                            } else {
                                callback?.onFailure(failmsg)
                            }
                        }
                    }
                })
            }
        } else {
            callback?.onFailure(FailMessage(-1, "QRCode login only support weixin ."))
        }
    }

    override fun cancelQRLoginChannel(channelType: String?) {
        // Cancels a pending QR authorization for the channel on the shared proxy.
        accountThirdPublicApi.cancelQRAuthorize(channelType)
    }

    override fun loginOTT(urlCallback: ZenriTecGetOttLoginUrlCallback?, loginCallback: ZenriTecCallback?) {
        // The proxy reports the login URL and the login result through the two separate callbacks
        // given here.
        proxyOttAccountApi?.loginOTT(urlCallback, loginCallback)
    }

    override fun cancelOTTLogin() {
        proxyOttAccountApi?.cancelOTTLogin()
    }

    /**
     * The bind runs as a chain. It checks the account held by the mobile proxy, fetches an app
     * access token, authorizes with the channel, then calls thirdBind. A 261 failure from
     * thirdBind loops back to the token step with enforceRefresh true.
     */
    override fun thirdBind(activity: FragmentActivity, loginChannel: String, callback: ZenriTecCallback?) {
        if (callback == null) {
            return
        }
        val ihAccountBean: IHAccountBean? = proxyMobileAccountApi?.currentAccount
        if (ihAccountBean == null || TextUtils.isEmpty(ihAccountBean.userid)) {
            callback.onFailure(FailMessage(AccountErrorCode.ErrorCodeThirdBindError, "Third bind error, user not login or user id is null ."))
            return
        }
        getAppAccessTokenAndBind(activity, loginChannel, false, ihAccountBean, callback)
    }

    /**
     * Validates the stored pticket before checking. A missing email or ticket, an expiry earlier
     * than the server time, or an empty ticket each clear the stored info and fail with 233. The
     * result goes through EmailSignupStatusCallbackWrapper, and also through
     * IHTicketCallbackBindWrapper when an activity is given. The polling runnable passes null
     * here, so it gets only the inner wrapper.
     */
    override fun checkEmailSignupStatus(activity: FragmentActivity?, callback: ZenriTecCallback) {
        val email: String? = AccountPersistenceUtil.getPticketEmail()
        val pticketModel: PTicketInfo? = AccountPersistenceUtil.getPticketInfo()
        if (pticketModel == null || TextUtils.isEmpty(email)) {
            //保护措施，不存在则不需要轮询
            AccountPersistenceUtil.clearPticketInfo()
            onError(233, "No email pticket found.", callback)
            return
        }
        if (pticketModel.expireTs < TimeUtils.getCurrentServerTime() || TextUtils.isEmpty(pticketModel.pticket)) {
            //ticket 过期或者ticket为Null
            AccountPersistenceUtil.clearPticketInfo()
            onError(233, "Pticket expire or pticket is null.", callback)
            return
        }
        var checkCallback: ZenriTecCallback = EmailSignupStatusCallbackWrapper(callback)
        activity?.let {
            checkCallback = IHTicketCallbackBindWrapper(activity, checkCallback)
        }
        proxyEmailAccountApi?.checkEmailSignupStatus(email, pticketModel, checkCallback)
    }

    override fun resendVerifyEmail(activity: FragmentActivity, callback: ZenriTecCallback?) {
        // Uses the same validity checks as checkEmailSignupStatus but leaves the stored pticket in
        // place on failure and does not need the email. callback must be non-null when the ticket
        // is missing or expired, because those paths dereference it.
        val pticketModel: PTicketInfo? = AccountPersistenceUtil.getPticketInfo()
        if (pticketModel == null) {
            onError(233, "No email pticket found.", callback!!)
            return
        }
        if (pticketModel.expireTs < TimeUtils.getCurrentServerTime() || TextUtils.isEmpty(pticketModel.pticket)) {
            //ticket 过期或者ticket为Null
            onError(233, "Pticket expire or pticket is null.", callback!!)
            return
        }
        proxyEmailAccountApi?.resendVerifyEmail(pticketModel, callback)
    }

    override fun clearInactiveEmail() {
        // Performs the same clearing step that checkEmailSignupStatus performs when the stored
        // ticket is missing or expired.
        AccountPersistenceUtil.clearPticketInfo()
    }

    override fun getInactiveEmail(): String? {
        return AccountPersistenceUtil.getPticketEmail()
    }

    override fun logout(): Boolean {
        // Returns whatever result IHLogoutProxy reports.
        return IHLogoutProxy.logout()
    }

    override fun peekAppAccessToken(): String? {
        // Returns the token the proxy already holds without waiting for a request, or null when
        // the proxy itself is null.
        return proxyAppTokenApi?.peekAppAccessToken()
    }

    override fun getAppAccessToken(enforceRefresh: Boolean, callback: ZenriTecCallback?) {
        proxyAppTokenApi?.getAppAccessToken(enforceRefresh, callback)
    }

    override fun invalidateAppAccessToken() {
        proxyAppTokenApi?.invalidateAppAccessToken()
    }

    override fun setUpdateAccessTokenListener(updateAccessTokenListener: UpdateAccessTokenListener?) {
        // A null listener is ignored rather than clearing one that is already set.
        updateAccessTokenListener?.let {
            proxyAppTokenApi?.setUpdateAccessTokenListener(updateAccessTokenListener)
        }
    }

    override fun setAccessToken(accessToken: AccessTokenBean?, refreshToken: String?) {
        // Both values are required; if either is null nothing is stored.
        if (accessToken != null && refreshToken != null) {
            proxyAppTokenApi?.setAccessToken(accessToken, refreshToken)
        }
    }

    override fun fetchDeviceHistoryUsers(deviceHistoryUsersCallback: IHDeviceHistoryUsersCallback) {
        IHHistoryLoginProxy.fetchDeviceHistoryUsers(deviceHistoryUsersCallback)
    }

    /**
     * Passes a null message, so onError looks up the text for the code in AccountErrorCode.
     */
    private fun onCodeError(errorCode: Int, failInterface: IFailInterface?) {
        onError(errorCode, null, failInterface)
    }

    /**
     * Always uses UNKNOWN_ERROR_CODE with the given text.
     */
    private fun onStringError(errorMsg: String?, failInterface: IFailInterface?) {
        onError(AccountErrorCode.UNKNOWN_ERROR_CODE, errorMsg, failInterface)
    }

    /**
     * Does nothing when the target is null. An empty message is replaced by AccountErrorCode's
     * text for the code. For example, onCodeError(102, cb) sends code 102 with the looked-up
     * message.
     */
    private fun onError(errorCode: Int, errorMsg: String?, failInterface: IFailInterface?) {
        if (failInterface != null) {
            val failMessage = FailMessage()
            failMessage.setCode(errorCode)
            failMessage.setMessage(if (TextUtils.isEmpty(errorMsg)) AccountErrorCode.getErrorMsg(errorCode) else errorMsg!!)
            failInterface.onFailure(failMessage)
        }
    }

    /**
     * Runs one status check per scheduled run. Success ends the loop, and so does a failure the
     * wrapper classifies as an invalid email; every other failure schedules the next check through
     * loopCheckEmailSignupStatus.
     */
    private val mLoopCheckEmailSignupStatusRunnable = Runnable {
        checkEmailSignupStatus(null, object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {}
            override fun onFailure(failMessage: FailMessage) {
                if (!EmailSignupStatusCallbackWrapper.isEmailInvalidate(failMessage.getCode())) {
                    loopCheckEmailSignupStatus()
                }
            }
        })
    }

    /**
     * Removes any pending run under the same tag before scheduling, so each call restarts the
     * 10000 ms delay on the main thread.
     */
    fun loopCheckEmailSignupStatus() {
        IHThreadUtils.remove(ProxyEmailAccountApi.TAG_LOOP_CHECK_EMAIL_SIGNUP_STATUS)
        IHThreadUtils.executeInMainThreadWithDelay(ProxyEmailAccountApi.TAG_LOOP_CHECK_EMAIL_SIGNUP_STATUS, mLoopCheckEmailSignupStatusRunnable, 10000L)
    }

    /**
     * Stores the token on the bean before authorizing, because doThirdBind reads it back from
     * ihAccountBean.appAccessToken. A failure to get the token ends the chain with that failure.
     */
    private fun getAppAccessTokenAndBind(activity: FragmentActivity, loginChannel: String, enforceRefresh: Boolean, ihAccountBean: IHAccountBean, callback: ZenriTecCallback) {
        proxyAppTokenApi?.getAppAccessToken(enforceRefresh, object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {
                ihAccountBean.appAccessToken = result.token
                getTokenCodeAndBind(activity, loginChannel, ihAccountBean, callback)
            }

            override fun onFailure(failMessage: FailMessage) {
                //获取AccessToken失败
                callback.onFailure(failMessage)
            }
        })
    }

    /**
     * Authorizes the channel with the shared proxy (flag true) and passes the result to
     * doThirdBind. An authorization failure goes straight to the caller.
     */
    private fun getTokenCodeAndBind(activity: FragmentActivity, loginChannel: String, ihAccountBean: IHAccountBean, callback: ZenriTecCallback?) {
        val accountThirdPublicApi = accountThirdPublicApi
        accountThirdPublicApi.authorize(activity, loginChannel, true, object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {
                //请求绑定
                doThirdBind(activity, loginChannel, ihAccountBean, result, callback)
            }

            override fun onFailure(failmsg: FailMessage) {
                callback?.onFailure(failmsg)
            }
        })
    }

    /**
     * Sends the app token, userid and authorization result to the mobile proxy. Code 261 restarts
     * the chain from getAppAccessTokenAndBind with enforceRefresh true, which also authorizes the
     * channel again. All other failures go straight to the caller.
     */
    private fun doThirdBind(activity: FragmentActivity, loginChannel: String, ihAccountBean: IHAccountBean, result: ResultMessage, callback: ZenriTecCallback?) {
        proxyMobileAccountApi?.thirdBind(activity, loginChannel, ihAccountBean.appAccessToken, ihAccountBean.userid, result.openId, result.unionId, result.token, result.tokenCode, object : ZenriTecCallback {
            override fun onSuccess(result: ResultMessage) {
                callback?.onSuccess(result)
            }

            override fun onFailure(failMessage: FailMessage) {
                //accessToken失效，强制刷新accessToken后重新绑定
                if (failMessage.getCode() == 261) {
                    getAppAccessTokenAndBind(activity, loginChannel, true, ihAccountBean, callback!!)
                } else {
                    callback?.onFailure(failMessage)
                }
            }
        })
    }

    override fun setWebAccountListener(listener: IHAccountCallback) {
        mWebAccountListener = listener
    }

    override fun quickLoginWithEmail(email: String?, code: String?, callback: ZenriTecCallback?) {
        proxyEmailAccountApi?.regLoginWithEmail(email, code, callback)
    }

    /**
     * Hands the uToken and the freshly derived login state to persistence, then reports event
     * 1000004 and broadcasts ih_sdk_action_login_success. These notifications run whatever
     * persistence returned, and that result is what the method returns.
     */
    override fun finishedLoginWithUToken(uToken: String?): Boolean {
        val success = AccountPersistenceUtil.appFinishLogin(isLogin(), uToken)
        IHStatisticsComponent.getInstance().onEvent("1000004", null, null)
        IHRouter.notifyAction("ih_sdk_action_login_success")
        val deviceId = IHDeviceUtils.getDeviceId()
        val crc32 = IHCRCUtils.calculateCrc32(deviceId)
        // The event string is the CRC32 value, then the device id, then "-02-0". For example, a
        // CRC of 123 and id abc give "123abc-02-0".
        IHRMComponent.getInstance().onEvent(crc32.toString() + deviceId + "-02-0")
        return success
    }

    /**
     * Nothing is released here; the singleton and the shared third-party proxy stay in place.
     */
    override fun destroy() {}
    override fun getComponentName(): String {
        return "IHAccountComponent"
    }

    companion object {
        @Volatile
        private var accountThirdProxy: IHAccountThirdProxy? = null

        @Volatile
        private var instance: IHAccountComponent? = null

        /**
         * Creates the shared third-party proxy lazily under the class lock. onCreate is called
         * only if the singleton already exists and holds a Context, so a first read before
         * initialize leaves the proxy without onCreate.
         */
        @get:JvmStatic
        val accountThirdPublicApi: IHAccountThirdProxy
            get() {
                if (accountThirdProxy == null) {
                    synchronized(IHAccountComponent::class.java) {
                        if (accountThirdProxy == null) {
                            val proxy = IHAccountThirdProxy()
                            val mContext = instance?.mContext
                            if (mContext != null) {
                                proxy.onCreate(mContext)
                            }
                            accountThirdProxy = proxy
                        }
                    }
                }
                return accountThirdProxy!!
            }

        /**
         * Creates the single instance lazily, checking the volatile field again inside the class
         * lock so that concurrent first calls still produce only one instance.
         */
        @JvmStatic
        fun getInstance(): IHAccountComponent {
            if (instance == null) {
                synchronized(IHAccountComponent::class.java) {
                    if (instance == null) {
                        instance = IHAccountComponent()
                    }
                }
            }
            return instance!!
        }
    }
}
