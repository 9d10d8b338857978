/*
 * Validates email-account requests before handing them to RealEmailAccountApi through a statistics
 * wrapper built in the constructor. Each checked method tests its arguments in a fixed order; on
 * the first failure it reports a message through IHAccountErrorMsgUtils to the caller's callback
 * and returns without calling the wrapped API. Password rules are delegated to
 * IHAccountDataUtils.checkPassword, which reports its own message. The status, resend and legacy
 * pticket methods forward with no checks.
 */
package com.zenritec.sdk.lib.account.proxy;

import android.text.TextUtils;

import com.zenritec.sdk.lib.account.callback.account.IEmailAccountApi;
import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.account.utils.IHAccountDataUtils;
import com.zenritec.sdk.lib.account.utils.IHAccountErrorMsgUtils;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public class ProxyEmailAccountApi implements IEmailAccountApi {
    /**
     * 每10秒轮询一次状态
     */
    public static final int LOOP_CHECK_EMAIL_SIGNUP_STATUS_PERIOD = 10000;
    public static final String TAG_LOOP_CHECK_EMAIL_SIGNUP_STATUS = "TAG_LOOP_CHECK_EMAIL_SIGNUP_STATUS";
    private IEmailAccountApi emailAccountApi;

    public ProxyEmailAccountApi() {
        // The real instance is created first and then replaced by the statistics wrapper, so every
        // forwarded call passes through that wrapper.
        emailAccountApi = new RealEmailAccountApi();
        //代理
        emailAccountApi = StatisticsProxyUtils.Companion.statisticProxy(emailAccountApi, AccountConstants.ACCOUNT_STATISTICS,"ProxyEmailAccountApi");
    }
    @Override
    public void sendCodeWithEmail(IHEmailType emailType, String email, ZenriTecCallback ihAPICallback) {
        // The type is checked before the email, so a call with both missing gets only the type
        // message.
        if (emailType == null) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("请求类型为空",ihAPICallback);
            return;
        }
        // Only null or empty is rejected here; the format of a non-empty address is left to the
        // wrapped API.
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        emailAccountApi.sendCodeWithEmail(emailType,email,ihAPICallback);
    }

    @Override
    public void verifyCodeWithEmail(String email, String code, ZenriTecCallback ihAPICallback) {
        // Email is checked before code, so an empty email and an empty code report only the email
        // message.
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        if (TextUtils.isEmpty(code) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("验证码输入不正确",ihAPICallback);
            return;
        }
        emailAccountApi.verifyCodeWithEmail(email,code,ihAPICallback);
    }

    @Override
    public void signupWithEmail(String email, String password, String code, ZenriTecCallback ihAPICallback) {

        // Checks run email, then code, then password, and only the first failure is reported.
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        if (TextUtils.isEmpty(code) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("验证码输入不正确",ihAPICallback);
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(password, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        emailAccountApi.signupWithEmail(email,password,code,ihAPICallback);
    }

    @Override
    public void signupWithEmailAndPassword(String email, String password, ZenriTecCallback ihAPICallback) {
        // Same as the coded signup but with no verification code, so only email emptiness and the
        // password rules apply.
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(password, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        emailAccountApi.signupWithEmailAndPassword(email,password,ihAPICallback);
    }

    @Override
    public void loginWithEmail(String email, String password, ZenriTecCallback ihAPICallback) {
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        // Login tests only that the password is non-empty and skips checkPassword, so a password
        // failing those rules still reaches the wrapped API.
        if (TextUtils.isEmpty(password) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("密码入不正确",ihAPICallback);
            return;
        }
        emailAccountApi.loginWithEmail(email,password,ihAPICallback);
    }

    @Override
    public void resetPasswordWithEmail(String email, String password, String code, ZenriTecCallback ihAPICallback) {
        // Same order as the coded signup: email, code, then checkPassword on the new password.
        if (TextUtils.isEmpty(email) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空或者输入不正确",ihAPICallback);
            return;
        }
        if (TextUtils.isEmpty(code) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("验证码输入不正确",ihAPICallback);
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(password, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        emailAccountApi.resetPasswordWithEmail(email,password,code,ihAPICallback);
    }

    /**
     * 邮箱直接注册
     * @param email 邮箱
     * @param password 密码
     * @param ihAPICallback 回调
     */
    @Override
    public void signupWithEmail(String email, String password, ZenriTecCallback ihAPICallback) {
        // This overload uses checkEmail instead of an emptiness test; like checkPassword it
        // receives the callback, and a false result returns with no further message here.
        if (!IHAccountDataUtils.INSTANCE.checkEmail(email,ihAPICallback)){
            return;
        }
        if (!IHAccountDataUtils.INSTANCE.checkPassword(password, ihAPICallback)){
            //密码校验相关提示已经在checkPassword中给出
            return;
        }
        emailAccountApi.signupWithEmail(email,password,ihAPICallback);
    }

    @Override
    public void checkEmailSignupStatus(String email, PTicketInfo pPhoneNumberSignupInfo, ZenriTecCallback ihAPICallback) {
        // Forwarded with no null or empty checks on the email or ticket info.
        emailAccountApi.checkEmailSignupStatus(email,pPhoneNumberSignupInfo,ihAPICallback);
    }

    @Override
    public void resendVerifyEmail(PTicketInfo pticketInfo, ZenriTecCallback ihAPICallback) {
        emailAccountApi.resendVerifyEmail(pticketInfo,ihAPICallback);
    }

    /**
     * 获取临时的third的ptiket
     */
    @Override
    public void getLegacyThirdVerifyPticket(String appId, String openId, String accessToken, String nickName, String avatarUrl, ZenriTecCallback zenritecCallback) {
        // Forwarded with no argument checks; all five strings reach the wrapped API as given.
        emailAccountApi.getLegacyThirdVerifyPticket(appId,openId,accessToken,nickName,avatarUrl,zenritecCallback);
    }

    /**
     * 邮箱验证码登录
     */
    @Override
    public void regLoginWithEmail(String verifyEmail, String verifyCode, ZenriTecCallback zenritecCallback) {
        // Same emptiness test as the other methods with a shorter message, followed by the code
        // check.
        if (TextUtils.isEmpty(verifyEmail) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("email不能为空",zenritecCallback);
            return;
        }
        if (TextUtils.isEmpty(verifyCode) ) {
            IHAccountErrorMsgUtils.INSTANCE.showErrorMsg("验证码输入不正确",zenritecCallback);
            return;
        }
        emailAccountApi.regLoginWithEmail(verifyEmail,verifyCode,zenritecCallback);
    }
}
