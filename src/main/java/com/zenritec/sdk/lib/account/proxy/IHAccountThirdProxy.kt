/*
 * Routes account sign-in work to third-party modules obtained from IHAccountThirdFactoryUtils and
 * caches their authorization results in LoginCacheUtils. authorize and qrAuthorize reuse a cached,
 * unexpired ThirdInfo unless loginOnly is set; otherwise they get an IThirdAuthorize for the
 * channel and forward its outcome to the caller. authorize also records the channel's register
 * type in mRegisterType, which onActivityResult later uses to choose the module that receives
 * activity results, so authorize has to run before those results arrive. Optional capabilities
 * such as resource checks, binding, QR login and intent handling are found by type checks on the
 * module and silently skipped when it lacks them.
 */
package com.zenritec.sdk.lib.account.proxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.callback.qrcode.IThirdQRCodeLogin
import com.zenritec.sdk.lib.account.callback.third.IThirdBind
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.ThirdInfo
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil
import com.zenritec.sdk.lib.account.utils.IHAccountThirdDataUtils
import com.zenritec.sdk.lib.account.utils.IHAccountThirdFactoryUtils
import com.zenritec.sdk.lib.account.utils.LoginCacheUtils
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback
import com.zenritec.sdk.lib.thirdapi.IAccountIntentApi
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.IThird
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult
import com.zenritec.sdk.lib.thirdapi.IThirdAuthorize
import com.zenritec.sdk.lib.thirdapi.IThirdResource
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.L

/**
 * 使用第三方登录组件
 */
class IHAccountThirdProxy constructor() {
    /**
     * Register type of the last channel passed to authorize; it stays null until then, and
     * onActivityResult ignores every result while it is null or empty.
     */
    private var mRegisterType: String? = null
    fun onCreate(context: Context): Boolean {
        return IHAccountThirdFactoryUtils.onCreate(context)
    }

    /**
     * Only one thread at a time runs this on a given proxy; it returns quietly when the factory
     * yields no module or the module has no resource support.
     */
    @Synchronized fun checkResource(activity: FragmentActivity) {
        val third: IThird = IHAccountThirdFactoryUtils.createThird() ?: return
        if (third is IThirdResource) {
            third.checkResource(activity)
        }
    }

    fun authorize(activity: FragmentActivity, loginChannel: String, loginOnly: Boolean,
                  callback: ZenriTecCallback?) {
        // Set before any cache check, so even a login answered from cache changes which module
        // onActivityResult routes to.
        mRegisterType = IHAccountThirdFactoryUtils.getRegisterTypeByChannelType(loginChannel)
        // Read even when loginOnly is true but then ignored: loginOnly=true always re-authorizes,
        // while loginOnly=false with an unexpired entry is answered from cache at once.
        val thirdInfo: ThirdInfo? = LoginCacheUtils.getThirdInfo(loginChannel)
        // 如果缓存信息仍在过期时间内则无需再重新获取
        if (loginOnly || thirdInfo == null || !thirdInfo.isInExpire) {
            // The cache is cleared before a fresh authorization, and a new entry is saved only if
            // that authorization succeeds.
            LoginCacheUtils.clearCache()
            val thirdAuthorize: IThirdAuthorize? = IHAccountThirdFactoryUtils.createThirdAuthorize(loginChannel)
            if (thirdAuthorize != null) {
                thirdAuthorize.authorize(activity, object : ZenriTecCallback {
                    // Only success is cached; the ThirdInfo takes expire, unionId, openId, token
                    // and tokenCode from the result and leaves its other slots null.
                    override fun onSuccess(result: ResultMessage) {
                        // 缓存第三方授权信息
                        LoginCacheUtils.saveThirdInfo(loginChannel, ThirdInfo(null, result.expire,
                                result.unionId, null, result.openId, result.token, result.tokenCode))
                        callback?.onSuccess(result)
                    }

                    override fun onFailure(failMessage: FailMessage) {
                        callback?.onFailure(failMessage)
                    }
                })
            } else {
                // No module for this channel, so failure code ErrorCodeThirdChannelNotRegister is
                // reported through the callback instead of throwing.
                callback?.onFailure(FailMessage(AccountErrorCode.ErrorCodeThirdChannelNotRegister,
                        AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdChannelNotRegister)))
            }
        } else {
            // 自动取缓存的信息进行登录
            callback?.onSuccess(IHAccountThirdDataUtils.createResultMessageByThirdInfo(thirdInfo))
        }
    }

    /**
     * 扫码授权
     *
     * @param activity               Activity
     * @param loginChannel           登录方式
     * @param loginOnly              是否忽略缓存的第三方信息
     * @param createQRCodeCallback   二维码接口回调
     * @param callback               第三方账户登录回调
     */
    fun qrAuthorize(activity: FragmentActivity,
                    loginChannel: String,
                    loginOnly: Boolean,
                    createQRCodeCallback: IHCreateQRCodeCallback?,
                    callback: ZenriTecCallback?) {
        // 目前只处理渠道 "3" 的扫码登录
        if ("3" == loginChannel) {
            // Any channel other than "3" returns without calling either callback; with loginOnly
            // set the cache is never read, so the code always goes to the QR module.
            val thirdInfo:ThirdInfo? = if (loginOnly) null else LoginCacheUtils.getThirdInfo(loginChannel)
            // 如果缓存信息仍在过期时间内则无需再重新获取
            if (!loginOnly && thirdInfo != null && thirdInfo.isInExpire) {
                // 自动取缓存的信息进行登录
                callback?.onSuccess(IHAccountThirdDataUtils.createResultMessageByThirdInfo(thirdInfo))
            } else {
                val thirdAuthorize: IThirdAuthorize? = IHAccountThirdFactoryUtils.createThirdAuthorize(loginChannel)
                // A module without QR support is reported only through createQRCodeCallback with
                // code ErrorCodeThirdChannelNotRegister; the login callback is not called in that
                // case.
                if (thirdAuthorize is IThirdQRCodeLogin) {
                    thirdAuthorize.loginWithQRCode(activity, createQRCodeCallback,
                            callback)
                } else {
                    val failMessage = FailMessage()
                    failMessage.code = AccountErrorCode.ErrorCodeThirdChannelNotRegister
                    failMessage.message = AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdChannelNotRegister)
                    createQRCodeCallback?.onFailure(failMessage)
                }
            }
        }
    }

    /**
     * Cancels QR login only when the channel's authorize module supports it; otherwise the call
     * does nothing.
     */
    fun cancelQRAuthorize(loginChannel: String?) {
        val thirdAuthorize: IThirdAuthorize? = IHAccountThirdFactoryUtils.createThirdAuthorize(loginChannel)
        if (thirdAuthorize is IThirdQRCodeLogin) {
            thirdAuthorize.cancelQRcodeLogin()
        }
    }

    fun cancelQRBindMobile() {
        // Acts only when getLoginStatus returns 1; any other status returns silently.
        if (IHAccountComponent.getInstance().getLoginStatus() != 1) {
            return
        }
        // The channel comes from the persisted current account, and only channel "3" reaches
        // cancelQRAuthorize; others are only logged as a warning.
        val channelType: String? = AccountPersistenceUtil.getCurrentAccount().channelType
        // 目前只处理渠道 "3" 的扫码登录
        if ("3" == channelType) {
            cancelQRAuthorize("3")
        } else {
            L.w("暂不支持其他渠道的cancelQRBindMobile channelType=$channelType")
        }
    }

    /**
     * 绑定第三方账号
     */
    fun thirdBind(activity: FragmentActivity, callback: ZenriTecCallback?) {
        // A null callback makes the call a no-op, because no outcome could be reported.
        if (callback == null) {
            return
        }
        val third: IThird? = IHAccountThirdFactoryUtils.createThird()
        // Fails with code ErrorCodeThirdBindError when the module has no bind support or no app
        // access token is present; otherwise the current account is handed to the module's
        // thirdBind.
        if (third !is IThirdBind || TextUtils.isEmpty(IHAccountComponent.getInstance().peekAppAccessToken())) {
            callback.onFailure(FailMessage(AccountErrorCode.ErrorCodeThirdBindError,
                    "Can't bind third or no need to bind third."))
        } else {
            third.thirdBind(activity, IHAccountComponent.getInstance().getCurrentAccount(), callback)
        }
    }

    /**
     * 第三方消息登录回调
     *
     * @param activity 当前登录activity
     */
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing is routed until authorize has set a register type.
        if (TextUtils.isEmpty(mRegisterType)) {
            return
        }
        val third: IThird? = when (mRegisterType) {
            null -> null
            else -> IHAccountThirdFactoryUtils.createThird(mRegisterType!!)
        }
        // Only modules that implement IThirdActivityResult receive the result; for any other
        // module it is dropped.
        if (third is IThirdActivityResult) {
            third.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Teardown is left to the factory; mRegisterType is not reset here.
     */
    fun onDestroy() {
        IHAccountThirdFactoryUtils.onDestroy()
    }

    /**
     * 主Activity  handleIntent  回调给三方 Api
     */
    fun handleIntent(activity: Activity, intent: Intent): Boolean {
        // Walks the factory's entries in its iteration order and stops at the first intent API
        // that reports it handled the intent; returns false when none does.
        for ((_, value) in IHAccountThirdFactoryUtils.iterator()) {
            if (value is IAccountIntentApi) {
                if (value.handleIntent(activity, intent)) {
                    // 处理成功
                    return true
                }
            }
        }
        return false
    }
}
