/*
 * Guards mobile-number account calls before they reach RealMobileAccountApi through a statistics
 * wrapper built in the constructor. Most methods combine emptiness checks with
 * IHNetworkUtils.isNetworkAvailable and, on any failure, call the message-less showErrorMsg, so
 * the callback cannot tell which check failed. Password-setting paths add checkPassword, and
 * setPassByTicket takes its mobile and ticket from the pass ticket held in IHAccountConfig. The
 * last two methods choose between persisted current and temporary data by whether getLoginStatus
 * equals 1.
 */
package com.zenritec.sdk.lib.account.proxy;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.callback.account.IMobileAccountApi;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.account.utils.IHAccountConfig;
import com.zenritec.sdk.lib.account.utils.IHAccountDataUtils;
import com.zenritec.sdk.lib.account.utils.IHAccountErrorMsgUtils;
import com.zenritec.sdk.lib.account.utils.IHNetworkUtils;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.utils.TimeUtils;

public class ProxyMobileAccountApi implements IMobileAccountApi {
    private IMobileAccountApi mobileAccountApi;
    public ProxyMobileAccountApi() {
        // Wrapped right after creation, as in the other proxies, so forwarded calls go through the
        // statistics layer.
        mobileAccountApi = new RealMobileAccountApi();
        mobileAccountApi = StatisticsProxyUtils.Companion.statisticProxy(mobileAccountApi, AccountConstants.ACCOUNT_STATISTICS,"ProxyMobileAccountApi");
    }
    @Override
    public void sendSMSWithMobile(IHSMSType ihsmsType, String mobile, String str, ZenriTecCallback ihAPICallback) {
        // Only the type and mobile are tested, and str may be null or empty; with && the network
        // check runs only once both arguments pass.
        if (ihsmsType != null && !TextUtils.isEmpty(mobile) && IHNetworkUtils.INSTANCE.isNetworkAvailable()) {
            mobileAccountApi.sendSMSWithMobile(ihsmsType,mobile,str,ihAPICallback);
        }else {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
        }

    }

    @Override
    public void loginWithMobile(boolean isToken, String smsCode, String mobile, ZenriTecCallback ihAPICallback) {
        // isToken is not checked; both the code and the mobile must be non-empty.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode) && IHNetworkUtils.INSTANCE.isNetworkAvailable()) {
            mobileAccountApi.loginWithMobile(isToken,smsCode,mobile,ihAPICallback);
        }else {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
        }
    }

    @Override
    public void quickLoginWithChannelType(FragmentActivity activity, String channelType, String accessToken, String openId, String nickName, String avatarUrl, boolean isToken, ZenriTecCallback ihAPICallback) {
        // Only channelType is null-checked, and an empty channelType string is accepted; the
        // token, openId and names pass through as given.
        if (channelType != null && IHNetworkUtils.INSTANCE.isNetworkAvailable()) {
            mobileAccountApi.quickLoginWithChannelType(activity,channelType,accessToken,openId,nickName,avatarUrl,isToken,ihAPICallback);
        }else {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
        }
    }

    @Override
    public void registerThirdFirstWithChannelType(FragmentActivity activity, String channelType, String accessToken, String openId, String nickName, String avatarUrl, String sms, String unionId, ZenriTecCallback ihAPICallback) {
        // Requires a token and an openId but not a channelType; network availability is tested
        // only after both strings pass.
        if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)|| !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        mobileAccountApi.registerThirdFirstWithChannelType(activity,channelType,accessToken,openId,nickName,avatarUrl,sms,unionId,ihAPICallback);
    }

    @Override
    public void thirdBind(FragmentActivity activity, String openId, String accessToken, String channelType, String nickName, String avatarUrl, String mobile, String sms, ZenriTecCallback ihAPICallback) {
        // Requires a token and a channelType, while openId, mobile and sms go through unchecked.
        if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(channelType) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        mobileAccountApi.thirdBind(activity,openId,accessToken,channelType,nickName,avatarUrl,mobile,sms,ihAPICallback);
    }

    @Override
    public void loginWithPassword(String pass, String mobile, ZenriTecCallback ihAPICallback) {
        // Login only needs a non-empty password; checkPassword is not applied here.
        if(TextUtils.isEmpty(pass) || TextUtils.isEmpty(mobile) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        mobileAccountApi.loginWithPassword(pass, mobile, ihAPICallback);
    }

    @Override
    public void registerUser(String mobile, String pass, String sms, ZenriTecCallback ihAPICallback) {
        // The network test comes before checkPassword, so an offline device gets the generic error
        // even when the password is also bad.
        if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(sms) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }

        if (!IHAccountDataUtils.INSTANCE.checkPassword(pass, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }

        mobileAccountApi.registerUser(mobile, pass, sms, ihAPICallback);
    }

    @Override
    public void registerUser(String pass, String mobile, ZenriTecCallback ihAPICallback) {
        if(TextUtils.isEmpty(pass) || TextUtils.isEmpty(mobile) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        //不进行相关密码对应的检验
        mobileAccountApi.registerUser(pass, mobile,ihAPICallback);
    }

    @Override
    public void setOrResetPass(boolean isLogined, String mobile, String pass, String sms, ZenriTecCallback ihAPICallback) {
        // isLogined is forwarded unchanged; mobile, sms and the network are checked before the
        // password rules.
        if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(sms) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(pass, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        mobileAccountApi.setOrResetPass(isLogined, mobile, pass, sms, ihAPICallback);
    }

    @Override
    public void changePassWord(String checkPassInfo, String pass, ZenriTecCallback ihAPICallback) {
        // checkPassInfo only needs to be non-empty, while the new pass must satisfy checkPassword.
        if(TextUtils.isEmpty(checkPassInfo) || !IHNetworkUtils.INSTANCE.isNetworkAvailable()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg(ihAPICallback);
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(pass, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        mobileAccountApi.changePassWord(checkPassInfo, pass, ihAPICallback);
    }

    @Override
    public void setPassByTicket(String mobile, String password, String passTicket, ZenriTecCallback ihAPICallback) {
        // 1、优先判断密码的合法性
        if(TextUtils.isEmpty(password)){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("密码不能为空",ihAPICallback);
            return;
        }
        //不做密码长度的限制

        //2、判断passticket的合法性
        if(IHAccountConfig.INSTANCE.getCurrentPassTicket() == null){
            // With no pass ticket held, neither the expiry test nor the forward is attempted.
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("当前账号不可设置密码",ihAPICallback);
            return;
        }

        // Fails when the gap between the ticket's login time and the current server time exceeds
        // its expire value in either direction, thanks to Math.abs; e.g. login 1000, server 1500,
        // expire 300 gives 500 > 300, so it is rejected. All three values must share one unit for
        // this to hold.
        if(Math.abs(IHAccountConfig.INSTANCE.getCurrentPassTicket().getLoginTimeStamp() -  TimeUtils.getCurrentServerTime()) > IHAccountConfig.INSTANCE.getCurrentPassTicket().getExpire()){
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("PassTicket失效，请重新登录",ihAPICallback);
            return;
        }
        mobileAccountApi.setPassByTicket(IHAccountConfig.INSTANCE.getCurrentPassTicket().getMobile(),password,IHAccountConfig.INSTANCE.getCurrentPassTicket().getTicket(),ihAPICallback);
    }

    @Override
    public void thirdBindMobile(FragmentActivity activity, String openId, String accessToken, String channelType, String nickName, String avatarUrl, String unionId, String mobile, String sms, ZenriTecCallback ihAPICallback) {
        // Forwarded with no checks, unlike thirdBind; here unionId comes before mobile and sms in
        // the argument order.
        mobileAccountApi.thirdBindMobile(activity, openId, accessToken, channelType, nickName, avatarUrl, unionId,mobile, sms,ihAPICallback);
    }

    @Override
    public void invalidateThirdAccessToken() {
        // Status 1 clears the persisted third-party token and any other value clears the temporary
        // one, so each call clears only one of the two.
        int loginStatus = IHAccountComponent.getInstance().getLoginStatus();
        if(loginStatus == 1){
            AccountPersistenceUtil.clearThirdAccessToken();
        }else {
            AccountPersistenceUtil.clearTempThirdAccessToken();
        }
    }

    /**
     * Not an interface override; returns the persisted current account when the status is 1,
     * otherwise the temporary account.
     */
    public IHAccountBean getCurrentAccount() {
        int loginStatus = IHAccountComponent.getInstance().getLoginStatus();
        IHAccountBean iHAccountBean ;
        if(loginStatus == 1){
            iHAccountBean = AccountPersistenceUtil.getCurrentAccount();
        }else {
            iHAccountBean = AccountPersistenceUtil.getTempAccount();
        }
        return iHAccountBean;
    }
}
