/*
 * The mobile-number account API (ProxyMobileAccountApi, RealMobileAccountApi): SMS codes, logins,
 * registration, passwords, third-party login/bind by channel and binding a mobile.
 */
package com.zenritec.sdk.lib.account.callback.account;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

/**
 * Each method returns nothing and takes a ZenriTecCallback as its last parameter, so a caller
 * learns of success or failure only through that callback.
 */
public interface IMobileAccountApi {
    /**
     * type picks the kind of code asked for, from the three IHSMSType values (0, 1 or 4); voice is
     * passed along beside the mobile number.
     */
    void sendSMSWithMobile(IHSMSType type, String mobile, String voice, ZenriTecCallback callback);

    /**
     * regAndLogin is a flag passed with the mobile number and the SMS code; it is what separates
     * this call from a plain login.
     */
    void loginWithMobile(boolean regAndLogin, String mobile, String sms, ZenriTecCallback callback);

    /**
     * channelType names the third-party channel, and openId, accessToken, unionId and tokenCode
     * are that channel's identity values passed through unchanged.
     */
    void quickLoginWithChannelType(FragmentActivity activity, String channelType, String openId, String accessToken, String unionId, String tokenCode, boolean loginOnly, ZenriTecCallback callback);

    void registerThirdFirstWithChannelType(FragmentActivity activity, String channelType, String mobile, String sms, String openId, String accessToken, String unionId, String tokenCode, ZenriTecCallback callback);

    void thirdBind(FragmentActivity activity, String channelType, String appAccessToken, String userId, String openId, String unionId, String thirdAccessToken, String tokenCode, ZenriTecCallback callback);

    void loginWithPassword(String mobile, String password, ZenriTecCallback callback);

    void registerUser(String mobile, String password, String sms, ZenriTecCallback callback);

    /**
     * Unlike the overload above, this one takes no password.
     */
    void registerUser(String mobile, String sms, ZenriTecCallback callback);

    /**
     * isReset chooses between resetting the password and setting it; both ways take an SMS code.
     */
    void setOrResetPass(boolean isReset, String mobile, String password, String sms, ZenriTecCallback callback);

    void changePassWord(String oldPassword, String newPassword, ZenriTecCallback callback);

    /**
     * passTicket stands where the other password calls take an SMS code.
     */
    void setPassByTicket(String mobile, String password, String passTicket, ZenriTecCallback callback);

    void thirdBindMobile(FragmentActivity activity, String channelType, String mobile, String sms, String userId, String openId, String accessToken, String unionId, String tokenCode, ZenriTecCallback callback);

    void invalidateThirdAccessToken();
}
