/*
 * Declares the email account operations (sending and checking codes, signup, login, password
 * reset, and verification-ticket handling), each reporting its outcome through an ZenriTecCallback
 * instead of a return value.
 */
package com.zenritec.sdk.lib.account.callback.account;

import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public interface IEmailAccountApi {
    void sendCodeWithEmail(IHEmailType IHEmailType, String email, ZenriTecCallback callback);

    void verifyCodeWithEmail(String email, String code, ZenriTecCallback guestCallback);

    void signupWithEmail(String email, String pass, ZenriTecCallback callback);

    /**
     * Overload of signupWithEmail that also carries the code, unlike the two-argument form above.
     */
    void signupWithEmail(String email, String pass, String code, ZenriTecCallback callback);

    void loginWithEmail(String email, String pass, ZenriTecCallback callback);

    void resetPasswordWithEmail(String email, String code, String pass, ZenriTecCallback callback);

    void regLoginWithEmail(String email, String pass, ZenriTecCallback callback);

    void signupWithEmailAndPassword(String email, String password, ZenriTecCallback callback);

    void resendVerifyEmail(PTicketInfo ticketInfo, ZenriTecCallback callback);

    void getLegacyThirdVerifyPticket(String thirdType, String thirdUid, String nickName, String photoUrl, String email, ZenriTecCallback callback);

    /**
     * Takes the ticket alongside the email, as resendVerifyEmail does, so a caller must keep the
     * PTicketInfo from an earlier step.
     */
    void checkEmailSignupStatus(String email, PTicketInfo ticketInfo, ZenriTecCallback callback);
}
