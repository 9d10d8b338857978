/*
 * Performs the email account operations by building one request per method on the foreign account
 * service and running it through RxExtKt.execute with an anonymous response callback. Every method
 * lowercases the email before passing it through buildBase64WithAES, and passwords go through
 * buildBase64WithRsa. Requests that return a TicketInfo pass the reply to
 * AccountUtils.handleTicketSuccess or handleTicketFailed, with "8" as the channel except where a
 * pticket supplies its own. The other requests turn the outcome into a ResultMessage with code 0
 * or a FailMessage that copies the server code and message. Login, status check and resend share
 * persisted pticket state through AccountPersistenceUtil: a login failure with code 236 saves the
 * pticket and starts IHAccountComponent's status polling, and codes 233 to 235 from the status or
 * resend calls clear it.
 */
package com.zenritec.sdk.lib.account.proxy;

import android.text.TextUtils;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.api.AccountApiService;
import com.zenritec.sdk.lib.account.callback.account.IEmailAccountApi;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.model.type.IHEmailType;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.account.utils.AccountUtils;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHCipherUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.StringUtils;

/**
 * Holds no fields, so each call stands alone and all shared state lives in AccountPersistenceUtil,
 * IHCoreConfig and the caller's callback.
 */
public class RealEmailAccountApi implements IEmailAccountApi {

    /**
     * Asks the server to send a code to the email, along with the type's value and the configured
     * region. Success reports only code 0 because the String result is ignored.
     */
    @Override
    public void sendCodeWithEmail(IHEmailType type, String email, ZenriTecCallback _callback) {
        /// api请求邮箱需要转换小写
        String params = StringUtils.toLowerCase(email);
        RxExtKt.execute(AccountApiService.getForeignService()
                        .getEmailCode(IHCipherUtils.buildBase64WithAES(params), Integer.valueOf(type.value), IHCoreConfig.INSTANCE.getRegion()),
                new ZenriTecResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A null callback makes both branches do nothing, so the request still
                        // runs but nobody is told the outcome.
                        if (_callback != null) {
                            ResultMessage msg = new ResultMessage();
                            msg.setCode(0);
                            _callback.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMsg) {
                        if (null != _callback) {
                            FailMessage msg = new FailMessage();
                            // When the failure object is null the caller still gets onFailure,
                            // with a FailMessage whose code and message keep their defaults.
                            if (failMsg != null) {
                                msg.setCode(failMsg.getCode());
                                msg.setMessage(failMsg.getMessage());
                            }
                            _callback.onFailure(msg);
                        }
                    }
                });

    }

    /**
     * Checks a code the user received. The code is sent as given and only the email is lowercased
     * and encrypted. Unlike sending, neither the type nor the region is sent, and the outcome is
     * reported the same way.
     */
    @Override
    public void verifyCodeWithEmail(String email, String code, ZenriTecCallback _callback) {
        /// api请求邮箱需要转换小写
        String params = StringUtils.toLowerCase(email);
        RxExtKt.execute(AccountApiService.getForeignService()
                        .verifyEmailCode(IHCipherUtils.buildBase64WithAES(params), code),
                new ZenriTecResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (_callback != null) {
                            ResultMessage msg = new ResultMessage();
                            msg.setCode(0);
                            _callback.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMsg) {
                        if (null != _callback) {
                            FailMessage msg = new FailMessage();
                            if (failMsg != null) {
                                msg.setCode(failMsg.getCode());
                                msg.setMessage(failMsg.getMessage());
                            }
                            _callback.onFailure(msg);
                        }
                    }
                });
    }

    /**
     * Registers with email, password and code. The password argument is passed through
     * buildBase64WithRsa with no other change.
     */
    @Override
    public void signupWithEmail(String email, String md5Pwd, String code, ZenriTecCallback callback) {
        String identifier = StringUtils.toLowerCase(email);

        // AccountConstants.SAFE and AGREED are passed unchanged to every registration and login
        // call here that takes them.
        RxExtKt.execute(AccountApiService.getForeignService()
                .registerByEmail(AccountConstants.SAFE,
                        IHCipherUtils.buildBase64WithAES(identifier),
                        IHCipherUtils.buildBase64WithRsa(md5Pwd),
                        1,
                        code,
                        AccountConstants.AGREED), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                // The lowercased identifier, not the raw email, is handed on with channel "8", so
                // handleTicketSuccess receives the same form that was sent to the server.
                AccountUtils.handleTicketSuccess(ticketInfo, "8", identifier, callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMsg) {
                AccountUtils.handleTicketFailed(failMsg, callback);
            }
        });
    }

    /**
     * Works like the code-based signup but calls newRegisterByEmail without a code, and uses the
     * same ticket helpers for success and failure.
     */
    @Override
    public void signupWithEmailAndPassword(String email, String md5Pwd, ZenriTecCallback callback) {
        String identifier = StringUtils.toLowerCase(email);

        RxExtKt.execute(AccountApiService.getForeignService()
                .newRegisterByEmail(AccountConstants.SAFE,
                        IHCipherUtils.buildBase64WithAES(identifier),
                        IHCipherUtils.buildBase64WithRsa(md5Pwd),
                        1, AccountConstants.AGREED), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                AccountUtils.handleTicketSuccess(ticketInfo, "8", identifier, callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMsg) {
                AccountUtils.handleTicketFailed(failMsg, callback);
            }
        });
    }

    /**
     * Builds the response callback once so that both login endpoints below share the same success
     * and failure handling.
     */
    @Override
    public void loginWithEmail(String email, String md5Pwd, ZenriTecCallback callback) {
        String identifier = StringUtils.toLowerCase(email);
        ZenriTecResponseCallback ihHumanResponseCallback = new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                AccountUtils.handleTicketSuccess(ticketInfo, "8", identifier, callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMsg) {
                // The FailMessage is filled before the code check so both branches report the same
                // code and message.
                FailMessage msg = new FailMessage();
                msg.setCode(failMsg.getCode());
                msg.setMessage(failMsg.getMessage());
                // ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED: the email still needs to be verified
                if (failMsg.getCode() == AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED) {
                    // The pticket is saved only when the failure carries a TicketInfo whose
                    // PTicketInfo is present. It is tagged with channel "8" before it is stored
                    // under the lowercase identifier, because checkEmailSignupStatus reads the
                    // channel from a PTicketInfo.
                    if (failMsg.getResult() != null) {
                        if (failMsg.getResult() instanceof TicketInfo) {
                            PTicketInfo pticketInfo = ((TicketInfo) failMsg.getResult()).getPticketInfo();
                            if (pticketInfo != null) {
                                pticketInfo.setChannel("8");
                                AccountPersistenceUtil.savePticket(identifier, pticketInfo);
                            }
                        }
                    }
                    // The caller hears about the failure before polling starts, and polling starts
                    // even when no pticket was saved.
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                    IHAccountComponent.getInstance().loopCheckEmailSignupStatus();
                } else {
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
            }
        };
        // The COPPA flag only chooses the endpoint, loginByEmailNew or loginByEmail. The arguments
        // are identical.
        if (IHCoreConfig.INSTANCE.isEnableCoppa()) {
            RxExtKt.execute(AccountApiService.getForeignService()
                    .loginByEmailNew(AccountConstants.SAFE, IHCipherUtils.buildBase64WithAES(identifier), IHCipherUtils.buildBase64WithRsa(md5Pwd),
                            IHCoreConfig.INSTANCE.getRegion(), AccountConstants.AGREED), ihHumanResponseCallback);
        } else {
            RxExtKt.execute(AccountApiService.getForeignService()
                    .loginByEmail(AccountConstants.SAFE, IHCipherUtils.buildBase64WithAES(identifier), IHCipherUtils.buildBase64WithRsa(md5Pwd),
                            IHCoreConfig.INSTANCE.getRegion(), AccountConstants.AGREED), ihHumanResponseCallback);
        }

    }

    /**
     * Sets a new password using a ticket the caller supplies. newPwd goes through
     * buildBase64WithRsa like the other passwords, and a successful reply is passed to
     * handleTicketSuccess with channel "8" just like a login.
     */
    @Override
    public void resetPasswordWithEmail(String email, String newPwd, String ticket, ZenriTecCallback callback) {
        String identifier = StringUtils.toLowerCase(email);
        RxExtKt.execute(AccountApiService.getForeignService()
                        .resetPasswordByEmail(AccountConstants.SAFE,
                                IHCipherUtils.buildBase64WithAES(identifier),
                                IHCipherUtils.buildBase64WithRsa(newPwd),
                                1,
                                ticket),
                new ZenriTecResponseCallback<TicketInfo>() {
                    @Override
                    public void onSuccess(TicketInfo ticketInfo) {
                        AccountUtils.handleTicketSuccess(ticketInfo, "8", identifier, callback);
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMsg) {
                        AccountUtils.handleTicketFailed(failMsg, callback);
                    }
                });
    }

    /**
     * Overload of signupWithEmail without a code. The server answers with a PTicketInfo rather
     * than a TicketInfo, so no ticket helper runs and the pticket goes back to the caller in the
     * ResultMessage's obj instead of being saved here.
     */
    @Override
    public void signupWithEmail(String email, String newPassword, ZenriTecCallback _callback) {
        /// api请求邮箱需要转换小写
        String params = StringUtils.toLowerCase(email);
        // No SAFE flag is sent to this endpoint, unlike the ticket-returning signups above.
        RxExtKt.execute(AccountApiService.getForeignService()
                        .registerByEmailNew(IHCipherUtils.buildBase64WithAES(params), IHCipherUtils.buildBase64WithRsa(newPassword),
                                1, AccountConstants.AGREED),
                new ZenriTecResponseCallback<PTicketInfo>() {
                    @Override
                    public void onSuccess(PTicketInfo pTicketInfo) {
                        if (_callback != null) {
                            ResultMessage msg = new ResultMessage();
                            msg.setCode(0);
                            // A null PTicketInfo still counts as success, just with obj left
                            // unset, so callers must check obj before using it.
                            if (pTicketInfo != null) {
                                msg.setObj(pTicketInfo);
                            }
                            _callback.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage ihHumanFailMessage) {
                        if (null != _callback) {
                            FailMessage msg = new FailMessage();
                            if (ihHumanFailMessage != null) {
                                msg.setCode(ihHumanFailMessage.getCode());
                                msg.setMessage(ihHumanFailMessage.getMessage());
                            }
                            _callback.onFailure(msg);
                        }
                    }
                });
    }

    /**
     * Polls the registration state for a pending pticket. An empty pticket string ends the call
     * with no request and no callback.
     */
    @Override
    public void checkEmailSignupStatus(String email, PTicketInfo pticket, ZenriTecCallback _callback) {
        if (TextUtils.isEmpty(pticket.getPticket())) {
            return;
        }
        /// api请求邮箱需要转换小写
        String identifier = StringUtils.toLowerCase(email);
        // Only the pticket string is sent. The email is used only as the identifier handed to
        // handleTicketSuccess.
        RxExtKt.execute(AccountApiService.getForeignService()
                        .getEmailStatus(pticket.getPticket()),
                new ZenriTecResponseCallback<TicketInfo>() {
                    @Override
                    public void onSuccess(TicketInfo ticketInfo) {
                        // Unlike the other ticket successes, the channel comes from the pticket
                        // rather than the fixed "8".
                        AccountUtils.handleTicketSuccess(ticketInfo, pticket.getChannel(), identifier, _callback);
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage ihHumanFailMessage) {
                        // Codes 233, 234 and 235 drop the stored pticket before the failure is
                        // reported, so a later poll or resend cannot reuse it. Any other code
                        // keeps it for another attempt.
                        switch (ihHumanFailMessage.getCode()) {
                            case 233:
                            case 234:
                            case 235:
                                // 清空Pticket
                                AccountPersistenceUtil.clearPticketInfo();
                                break;
                            default:
                                break;
                        }
                        AccountUtils.handleTicketFailed(ihHumanFailMessage, _callback);
                    }
                });
    }

    /**
     * Asks the server to send the verification mail again for the pticket. It returns early on an
     * empty pticket like the status check, and it takes no email.
     */
    @Override
    public void resendVerifyEmail(PTicketInfo pticket, ZenriTecCallback _callback) {
        if (TextUtils.isEmpty(pticket.getPticket())) {
            return;
        }

        RxExtKt.execute(AccountApiService.getForeignService()
                        .emailRetryRegister(pticket.getPticket()),
                new ZenriTecResponseCallback<String>() {
                    @Override
                    public void onSuccess(String stringObjectResponse) {
                        if (_callback != null) {
                            ResultMessage msg = new ResultMessage();
                            msg.setCode(0);
                            _callback.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage ihHumanFailMessage) {
                        // Follows the same clearing rule as checkEmailSignupStatus, and the
                        // clearing happens whether or not a callback was given.
                        switch (ihHumanFailMessage.getCode()) {
                            case 233:
                            case 234:
                            case 235:
                                // 清空Pticket
                                AccountPersistenceUtil.clearPticketInfo();
                                break;
                            default:
                                break;
                        }
                        if (null != _callback) {
                            FailMessage msg = new FailMessage();
                            if (ihHumanFailMessage != null) {
                                msg.setCode(ihHumanFailMessage.getCode());
                                msg.setMessage(ihHumanFailMessage.getMessage());
                            }
                            _callback.onFailure(msg);
                        }
                    }
                });
    }

    /**
     * Binds an email to a legacy third-party account. channelId is lowercased and AES-wrapped like
     * an email and the password is RSA-wrapped. platform is parsed with Integer.valueOf, so a
     * non-numeric platform throws NumberFormatException before any request is built.
     */
    @Override
    public void getLegacyThirdVerifyPticket(String platform, String channelId, String password, String channelToken, String code, ZenriTecCallback _callback) {
        /// api请求邮箱需要转换小写
        String params = StringUtils.toLowerCase(channelId);
        RxExtKt.execute(AccountApiService.getForeignService()
                        .legacyThirdBindEmail(IHCipherUtils.buildBase64WithAES(params),
                                IHCipherUtils.buildBase64WithRsa(password),
                                Integer.valueOf(platform), channelToken, code, IHCoreConfig.INSTANCE.getRegion()),
                new ZenriTecResponseCallback<PTicketInfo>() {
                    @Override
                    public void onSuccess(PTicketInfo obj) {
                        // The PTicketInfo goes back in obj, as in the code-less signup, and is not
                        // saved here.
                        if (_callback != null) {
                            ResultMessage msg = new ResultMessage();
                            msg.setCode(0);
                            if (obj != null) {
                                msg.setObj(obj);
                            }
                            _callback.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMsg) {
                        if (null != _callback) {
                            FailMessage msg = new FailMessage();
                            if (failMsg != null) {
                                msg.setCode(failMsg.getCode());
                                msg.setMessage(failMsg.getMessage());
                            }
                            _callback.onFailure(msg);
                        }
                    }
                });
    }

    /**
     * Registers or logs in with email and code in one request. The result follows the usual ticket
     * path with channel "8".
     */
    @Override
    public void regLoginWithEmail(String email, String code, ZenriTecCallback callback) {
        String identifier = StringUtils.toLowerCase(email);
        RxExtKt.execute(AccountApiService.getForeignService()
                        .emailRegLogin(IHCipherUtils.buildBase64WithAES(identifier), code),
                new ZenriTecResponseCallback<TicketInfo>() {
                    @Override
                    public void onSuccess(TicketInfo ticketInfo) {
                        AccountUtils.handleTicketSuccess(ticketInfo, "8", identifier, callback);
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMsg) {
                        AccountUtils.handleTicketFailed(failMsg, callback);
                    }
                });
    }
}
