/*
 * Exposes account actions to web pages through a JSBridge, with each annotated method bound to an
 * action name. Login and logout only notify the web account listener and answer success at once.
 * get_appinfo gathers app, device, account and AB test fields into one map. The token and SMS
 * methods read parameters from the calling uri and hand off to IHAccountComponent, passing
 * callback classes from this package that report the outcome later. Missing parameters get status
 * 1 with PARAM_ERROR before any request is made.
 */
package com.zenritec.sdk.lib.account.webkit

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.abtest.datasource.IHABTestDataSource
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUnionUtils
import com.zenritec.sdk.lib.utils.NetworkUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.lib.widget.util.BaseUiUtil

/**
 * 说明: JS账号中心JSBridge
 */
@WebKitModule(desc = "账号中心")
class IHWebKitAccountModule {
    /**
     * 登录
     *
     * @param callback
     */
    @WebKitJSMethod(action = "login")
    fun login(callback: IHWebKitCallbackHandler) {
        //web 登录
        val webAccountListener = IHAccountComponent.getInstance().mWebAccountListener
        // If no listener is registered nothing happens, yet success is still returned, so the page
        // cannot tell whether a login flow started.
        webAccountListener?.wantsToLogin()
        callback.invokeSuccessCallback()
    }

    /**
     * 退出
     *
     * @param callback
     */
    @WebKitJSMethod(action = "logout")
    fun logout(callback: IHWebKitCallbackHandler) {
        //web 登出
        val webAccountListener = IHAccountComponent.getInstance().mWebAccountListener
        webAccountListener?.wantsToLogout()
        callback.invokeSuccessCallback()
    }

    /**
     * 关闭所有activity并退出
     *
     * @param callback
     */
    @WebKitJSMethod(action = "exit_and_logout")
    fun logoutWithClearActivity(callback: IHWebKitCallbackHandler) {
        // Every activity is finished first; the logout notification and the success reply follow
        // through logout.
        IHActivityManager.getInstance().finishAllActivity()
        logout(callback)
    }

    /**
     * 获取当前app信息
     *
     * @param callback
     */
    @WebKitJSMethod(action = "get_appinfo")
    fun getAppInfo(callback: IHWebKitCallbackHandler) {
        val appInfo = HashMap<String, Any?>()

        // 应用的AppID
        appInfo["appid"] = IHCoreConfig.getAppId()

        val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()
        // Account fields are added only when logged in with a non-null account; otherwise the uid,
        // rawuid, mobile and email keys are absent from the map, not empty.
        if (IHAccountComponent.getInstance().isLogin() && currentAccount != null) {
            appInfo["uid"] = currentAccount.safeUid//安全的UID
            appInfo["rawuid"] = currentAccount.userid
            appInfo["mobile"] =
                currentAccount.mobile.ifEmpty { currentAccount.thirdExtraInfo_mobile }
            appInfo["email"] = currentAccount.email
        }


        // app的版本号
        appInfo["appversion"] = IHAppUtils.getAppVersionName()

        // 包名
        appInfo["bundleid"] = IHAppUtils.getPackageName()

        // 我们sdk的版本
        appInfo["sdkversion"] = IHCoreConfig.getSdkVersionName()

        // 应用渠道
        appInfo["appchannel"] = IHCoreConfig.getAppChannel()

        // 平台
        appInfo["platform"] = "android"

        // 系统版本
        appInfo["os"] = Build.VERSION.SDK_INT.toString()

        // 设备的唯一ID
        appInfo["deviceid"] = IHDeviceUtils.getDeviceId()

        // 语言类型
        appInfo["lang"] = IHCoreConfig.getLanguage().value

        // 手机型号
        appInfo["model"] = IHDeviceUtils.getDeviceModel()

        // 厂商
        appInfo["brand"] = Build.BRAND

        // 厂商与型号
        appInfo["devicePlatform"] = Build.BRAND + " " + IHDeviceUtils.getDeviceModel()

        // 联合ID
        appInfo["uniondid"] = IHUnionUtils.generateUnionId()

        // 国家类型
        appInfo["langregion"] = IHCoreConfig.getCountry().value

        // 服务端给的的当前时间
        appInfo["servertime"] = TimeUtils.getCurrentServerTime().toString()

        appInfo["groupId"] = IHDeviceUtils.groupId

        // 无账号或无渠道类型时默认为 "2"
        val channel = currentAccount?.channelType ?: "2"
        appInfo["channel"] = channel

        appInfo["sessionId"] = IHCoreConfig.getAppSession()// app启动session

        appInfo["safeos"] = IHHttpUtils.getEncryptDeviceOs()// app安全系统-加密系统版本

        appInfo["safemodel"] = IHHttpUtils.getEncyptDeviceModel()//设备加密型号

        appInfo["resolution"] = IHScreenUtils.getScreenSizeStr(UtilsModule.getApp())// app的分辨率

        appInfo["isPad"] =
            if (IHDeviceUtils.isPad(UtilsModule.getApp())) "1" else "0"// 设备是否为平板，否：0，是：1

        appInfo["region"] = IHCoreConfig.getRegion()//区域标识

        appInfo["areaCode"] = IHCoreConfig.getAreaCode()//手机区号

        // Maps the network type code: 2 gives "wifi", 1 gives "4G", 0 gives "未联网", and any other
        // value gives "未知".
        appInfo["network"] =
            if (NetworkUtils.getNetworkType() == 2) "wifi" else if (NetworkUtils.getNetworkType() == 1) "4G" else if (NetworkUtils.getNetworkType() == 0) "未联网" else "未知"

        val userABTestData = IHABTestDataSource.getUserABTestConfigDirectly()
        val serverABTestData = IHABTestDataSource.getServerABConfigDirectly()

        // Each AB test map is added only when non-empty, so the page sees the key missing rather
        // than an empty map.
        if (userABTestData.isNotEmpty()) {
            appInfo["abTestCommonData"] = userABTestData
        }

        if (serverABTestData.isNotEmpty()) {
            appInfo["serverABTestCommonData"] = serverABTestData
        }

        callback.invokeSuccessCallback(appInfo)
    }

    /**
     * 获取uToken
     *
     * @param callback
     */
    @WebKitJSMethod(action = "get_utoken")
    fun getUToken(callback: IHWebKitCallbackHandler) {
        val uTokenInfo = HashMap<String, Any?>()
        // When not logged in, the reply is a success with an empty map; a null uToken is sent as
        // "".
        if (IHAccountComponent.getInstance().isLogin() && IHAccountComponent.getInstance().getCurrentAccount() != null) {
            val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()
            uTokenInfo["utoken"] = currentAccount?.uToken ?: ""
        }
        callback.invokeSuccessCallback(uTokenInfo)
    }

    /**
     * 获取系统 AccessToken
     *
     * @param callback
     */
    @WebKitJSMethod(action = "get_accesstoken")
    fun getAccessToken(uri: Uri, callback: IHWebKitCallbackHandler) {
        // Only the exact value "1" forces a refresh; a missing parameter, or a value such as
        // "true", means no forced refresh.
        val flag = uri.getQueryParameter("force_refresh") ?: "0"
        val forceRefresh = "1" == flag
        // The callback gets this module and the uri so it can repeat this same call for failure
        // codes 260 and 261.
        IHAccountComponent.getInstance()
            .getAppAccessToken(forceRefresh, AccessTokenCallback(callback, this, uri))
    }

    /**
     * 发送绑定手机号验证码
     */
    @WebKitJSMethod(action = "send_bind_sms_with_mobile")
    fun sendBindSms(uri: Uri, callback: IHWebKitCallbackHandler) {
        // A missing mobile parameter becomes "" and is rejected just below as a parameter error.
        val phone = uri.getQueryParameter("mobile") ?: ""

        if (TextUtils.isEmpty(phone)) {
            callback.invokeCallback(1, AccountErrorCode.ErrorCode_PARAM_ERROR, AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCode_PARAM_ERROR))
            return
        }

        // Requests an SMS code of type BINDPHONENUM; SendBindSmsCallback relays the outcome to the
        // page.
        IHAccountComponent.getInstance()
            .sendSMSWithMobile(IHSMSType.BINDPHONENUM, phone, SendBindSmsCallback(callback))
    }

    /**
     * Binds the mobile number using the SMS code from the uri. It needs both parameters and a
     * FragmentActivity resolved from the context.
     */
    @WebKitJSMethod(action = "bind_mobile_with_sms")
    fun bindMobileWithSms(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        val phone = uri.getQueryParameter("mobile") ?: ""

        val sms = uri.getQueryParameter("sms") ?: ""

        // The context is resolved to its view context and cast to FragmentActivity; a null result
        // is treated as a parameter error below.
        val fragmentActivity = BaseUiUtil.getViewContext(context) as FragmentActivity?

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms) || fragmentActivity == null) {
            callback.invokeCallback(1, AccountErrorCode.ErrorCode_PARAM_ERROR, AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCode_PARAM_ERROR))
            return
        }

        // The bind outcome reaches the page only through BindMobileWithSmsCallback; this method
        // returns without replying.
        IHAccountComponent.getInstance()
            .bindMobile(fragmentActivity, phone, sms, BindMobileWithSmsCallback(callback))
    }
}
