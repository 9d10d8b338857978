/*
 * Declares the public account contract: login state and tokens, plus sign-up, login and password
 * flows by mobile, email, third-party channel, QR code and OTT. Each flow reports its outcome
 * through a callback parameter rather than a return value. It extends IComponent, IAccountAppToken
 * and IHHistoryLoginApi, so an implementation must satisfy those contracts too. Most parameters
 * are nullable, so implementations must handle a null activity, phone, code or callback. Pending
 * QR bind, QR channel login and OTT login each have a matching cancel method for abandoning the
 * flow.
 */
package com.zenritec.sdk.lib.account

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.callback.IAccountAppToken
import com.zenritec.sdk.lib.account.callback.history.IHHistoryLoginApi
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback
import com.zenritec.sdk.lib.account.model.IHAccountBean
import com.zenritec.sdk.lib.account.model.type.IHEmailType
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.account.webkit.callback.IHAccountCallback
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.qrcode.callback.IHCreateQRCodeCallback
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback

interface IHPublicAccountApi : IComponent, IAccountAppToken, IHHistoryLoginApi {
    /**
     * 获取用户的地区信息 Form Server
     *
     * @return
     */
    fun getRegion(): String
    /**
     * Read-only here; the interface declares no setter for it, unlike loginStatus.
     */
    fun isLogin(): Boolean
    /**
     * Unlike the callback-based login flows, this reports success directly as a Boolean and
     * accepts a null utoken.
     */
    fun finishedLoginWithUToken(uToken: String?): Boolean
    /**
     * Stores a utoken without reporting a result; finishedLoginWithUToken is the variant that
     * returns an outcome.
     */
    fun setUtoken(uToken: String)
    /**
     * Nullable return, so callers must null-check before reading the bean.
     */
    fun getCurrentAccount(): IHAccountBean?
    fun setWebAccountListener(listener: IHAccountCallback)
    /**
     * Returns a Boolean outcome directly instead of using a callback.
     */
    fun logout(): Boolean

    /**
     * 手机号验证码登录
     *
     * @param phone
     * @param sms
     * @param callback
     */
    fun loginWithMobile(activity: FragmentActivity, phone: String?, sms: String?, callback: ZenriTecCallback?)

    /**
     * 手机号验证码注册
     *
     * @param phone
     * @param sms
     * @param callback
     */
    fun signupWithMobile(activity: FragmentActivity, phone: String?, sms: String?, callback: ZenriTecCallback?)

    /**
     * 发送短信验证码
     *
     * @param type   0:注册
     * 1:登录
     * 2:重置密码
     * 3:重新设置密码
     * @param mobile
     * @param callback
     */
    fun sendSMSWithMobile(type: IHSMSType?, mobile: String?, callback: ZenriTecCallback?)

    /**
     * 发送语音验证码
     * @param type 0:注册
     * 1:登录
     * 2:重置密码
     * 3:重新设置密码
     */
    fun sendAudioSMSWithMobile(type: IHSMSType?, mobile: String?, callback: ZenriTecCallback?)

    /**
     * 获取用户手机号码
     *
     * @param activity
     * @param loginChannel
     * @param callback
     */
    fun thirdBind(activity: FragmentActivity, loginChannel: String, callback: ZenriTecCallback?)

    /**
     * 绑定手机号 支持QRCode
     *
     * @param activity
     * @param mobile
     * @param sms
     * @param qrCallback 二维码回调
     * @param callback
     */
    fun bindMobile(
        activity: FragmentActivity,
        mobile: String?,
        sms: String?,
        qrCallback: IHCreateQRCodeCallback?,
        callback: ZenriTecCallback
    )

    //取消绑定
    fun cancelQRBindMobile()

    /**
     * 绑定手机号 支持QRCode
     *
     * @param activity
     * @param mobile
     * @param sms
     * @param callback
     */
    fun bindMobile(activity: FragmentActivity, mobile: String?, sms: String?, callback: ZenriTecCallback)

    /**
     * FIXME 登录
     *
     * @param callback
     */
    fun loginWithChannel(
        activity: FragmentActivity,
        loginChannel: String,
        loginOnly: Boolean,
        callback: ZenriTecCallback?
    )

    /**
     * 绑定手机号 支持QRCode
     *
     * @param activity
     * @param mobile
     * @param sms
     * @param qrCallback 二维码回调
     * @param callback
     */
    fun bindMobile(
        activity: FragmentActivity,
        loginChannel: String,
        mobile: String?,
        sms: String?,
        qrCallback: IHCreateQRCodeCallback?,
        callback: ZenriTecCallback
    )

    /**
     * FIXME  使用二维码登录Channel
     */
    fun loginQRChannel(
        activity: FragmentActivity,
        loginChannel: String?,
        loginOnly: Boolean,
        qrCallback: IHCreateQRCodeCallback?,
        loginCallback: ZenriTecCallback?
    )

    /**
     * FIXME 取消使用三方Channel 登录
     */
    fun cancelQRLoginChannel(loginChannel: String?)
    /**
     * Separate from getCurrentAccount and also nullable, so callers must handle null here as well.
     */
    fun getLastAccount(): IHAccountBean?
    fun isOverseas(): Boolean

    /**
     * 三方登录
     *
     * @param phone
     * @param sms
     * @param callback
     */
    fun registerThirdFirst(
        activity: FragmentActivity,
        phone: String?,
        sms: String?,
        callback: ZenriTecCallback?
    )

    /**
     * OTT 登录获得登录URL
     * @param urlCallback
     * @param loginCallback
     */
    fun loginOTT(urlCallback: ZenriTecGetOttLoginUrlCallback?, loginCallback: ZenriTecCallback?)

    /**
     * 取消OTT登录
     */
    fun cancelOTTLogin()

    /**
     * 账号密码登录
     */
    fun loginWithPassword(
        activity: FragmentActivity,
        mobile: String?,
        pwd: String?,
        callback: ZenriTecCallback?
    )

    /**
     * 设置密码 （用于没设置过密码的）
     */
    fun setPassword(mobile: String?, pass: String?, sms: String?, callback: ZenriTecCallback?)

    /**
     * 重置密码（用于忘记密码的）
     */
    fun resetPassword(mobile: String?, pass: String?, sms: String?, callback: ZenriTecCallback?)

    /**
     * 设置密码（已通过返回的ticket验证短信验证码）
     */
    fun setPassByTicket(pass: String?, callback: ZenriTecCallback?)

    /**
     * 修改旧密码（要先用账号密码登录一次）
     */
    fun changeOldPassword(oldPass: String?, newPass: String?, callback: ZenriTecCallback?)
    /**
     * The integer's meaning is not defined in this interface; it is read through this property and
     * written through setLoginStatus.
     */
    fun getLoginStatus(): Int
    /**
     * A separate setter paired with the read-only loginStatus property.
     */
    fun setLoginStatus(loginStatus: Int)
    /**
     * An overload with the same name but no code parameter is marked Deprecated below, so callers
     * should pick this one by its parameters.
     */
    fun signupWithEmail(activity: FragmentActivity, email: String?, psw: String?, callback: ZenriTecCallback?)
    /**
     * Takes no email, so the implementation must rely on an address it already holds, such as one
     * from an earlier signup.
     */
    fun checkEmailSignupStatus(activity: FragmentActivity?, callback: ZenriTecCallback)

    //邮箱发送验证码
    fun sendCodeWithEmail(type: IHEmailType?, email: String?, callback: ZenriTecCallback?)
    /**
     * Like checkEmailSignupStatus, takes no address and so depends on email state the
     * implementation already holds.
     */
    fun resendVerifyEmail(activity: FragmentActivity, callback: ZenriTecCallback?)

    //邮箱校验验证码
    fun verifyCodeWithEmail(email: String?, code: String?, callback: ZenriTecCallback?)
    /**
     * Email and code are non-null while the password is nullable; the code is the one requested
     * through sendCodeWithEmail.
     */
    fun resetPasswordWithEmail(email: String?, psw: String?, code: String?, callback: ZenriTecCallback?)

    //邮箱登录
    fun loginWithEmail(email: String?, psw: String?, callback: ZenriTecCallback?)

    //邮箱注册暂时不用
    @Deprecated("Deprecated")
    fun signupWithEmail(email: String?, psw: String?, code: String?, callback: ZenriTecCallback?)

    //尝试登录未激活邮箱
    fun quickLoginWithEmail(email: String?, psw: String?, callback: ZenriTecCallback?)

    //邮箱快捷注册
    fun quickSignupWithEmail(email: String?, psw: String?, callback: ZenriTecCallback?)
    /**
     * Returns a non-null String even when there is no inactive email; clearInactiveEmail resets
     * the stored value.
     */
    fun getInactiveEmail(): String?

    //清理未激活邮箱数据
    fun clearInactiveEmail()

    //新的快捷登录
    fun quickLoginWithMobile(activity: FragmentActivity,phone: String?, sms: String?, callback: ZenriTecCallback?)

    //新的快捷注册
    fun signupWithMobile(activity: FragmentActivity,phone: String?, pwd: String?, sms: String?, callback: ZenriTecCallback?)

}
