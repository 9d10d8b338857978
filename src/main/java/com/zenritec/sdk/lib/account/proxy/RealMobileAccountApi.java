/*
 * Implements the mobile-number and third-party account operations of IMobileAccountApi by building
 * one request per call from AccountApiService (the domestic service, or the foreign service for
 * some channels) and running it through RxExtKt.execute with an anonymous ZenriTecResponseCallback.
 * Mobile numbers are AES-encrypted and passwords RSA-encrypted, both in Base64 form, before they
 * are placed in a request. Responses that carry a TicketInfo mostly go to
 * AccountUtils.handleTicketSuccess or handleTicketFailed, together with a channel type and an
 * account string. The other responses are turned here into a ResultMessage with code 0 or a
 * FailMessage that copies the server code and message. The class has no fields; the only shared
 * state is in LoginCacheUtils, ThirdLoginCacheUtil and AccountPersistenceUtil, which some success
 * and failure paths clear or update.
 */
package com.zenritec.sdk.lib.account.proxy;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.api.AccountApiService;
import com.zenritec.sdk.lib.account.callback.account.IMobileAccountApi;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.ThirdInfo;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.account.utils.AccountUtils;
import com.zenritec.sdk.lib.account.utils.LoginCacheUtils;
import com.zenritec.sdk.lib.account.utils.ThirdLoginCacheUtil;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHCipherUtils;
import com.zenritec.sdk.lib.utils.StringUtils;

/**
 * Stateless implementation: each method starts its own request and reports only through the
 * ZenriTecCallback it is given, so calls do not depend on one another.
 */
public class RealMobileAccountApi implements IMobileAccountApi {

    /**
     * 发送手机验证码
     *
     * @param type      验证码类型
     * @param mobile    手机号码
     * @param verifyKey 校验Key
     * @param callback  回调
     */
    @Override
    public void sendSMSWithMobile( IHSMSType type, String mobile, String verifyKey, ZenriTecCallback callback) {

        // type.value is boxed through Integer.valueOf. The mobile goes out AES-encrypted in Base64
        // form, while verifyKey is passed unchanged.
        RxExtKt.execute(AccountApiService.getService().sendSmsMobile(Integer.valueOf(type.value),
                IHCipherUtils.buildBase64WithAES(mobile), verifyKey), new ZenriTecResponseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // This endpoint has no response body, so success is reported as a new
                // ResultMessage that carries only code 0.
                ResultMessage resultMessage = new ResultMessage();
                resultMessage.setCode(0);
                // A null callback does not stop the request; its outcome is simply dropped.
                if ( callback != null) {
                    callback.onSuccess(resultMessage);
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                // The server's code and message are copied into the SDK's FailMessage, so callers
                // get the same failure type as from the other methods.
                FailMessage message = new FailMessage();
                message.setCode(failMessage.getCode());
                message.setMessage(failMessage.getMessage());
                if ( callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 通过短信验证码登录，为true时使用注册并登录接口，否则使用短信登录接口
     * {@link AccountApiService#loginBySms(String, String, String)}
     * {@link AccountApiService#registerAndLogin(String, String, String, String)}
     *
     * @param isRegistered 是否使用注册并登录接口
     * @param mobile    手机号码
     * @param verifyKey 校验Key
     * @param callback  回调
     */
    @Override
    public void loginWithMobile( boolean isRegistered, String mobile, String verifyKey,
                                 ZenriTecCallback callback) {
        // When true, registerAndLogin is called and also sends AccountConstants.AGREED; when
        // false, loginBySms is called with only SAFE, the encrypted mobile and the key. Both
        // branches handle the TicketInfo in the same way.
        if (isRegistered) {
            RxExtKt.execute(AccountApiService.getService().registerAndLogin(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile), verifyKey, AccountConstants.AGREED), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    // The channel type is fixed to "1" for mobile logins. The plain mobile, not
                    // its encrypted form, is handed over as the account string.
                    AccountUtils.handleTicketSuccess(ticketInfo,
                            "1",
                            mobile,
                            callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    // Failures go through the same shared handler that every TicketInfo-returning
                    // request in this class uses.
                    AccountUtils.handleTicketFailed(failMessage, callback);
                }
            });
        } else {
            RxExtKt.execute(AccountApiService.getService().loginBySms(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile), verifyKey), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    // Same result mapping as the registerAndLogin branch: channel "1" and the
                    // plain mobile.
                    AccountUtils.handleTicketSuccess(ticketInfo,
                            "1",
                            mobile,
                            callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    AccountUtils.handleTicketFailed(failMessage, callback);
                }
            });
        }

    }


    /**
     * 使用第三方渠道快速登录，有ticket时使用ticket凭据登录
     *
     * @param activity    安卓Fragment管理的Activity
     * @param channelType 渠道名称
     * @param accessToken 登录接口访问的token
     * @param openId      用户的身份标识，在第三方应用中是唯一的
     * @param unionId     用户的身份标识，在统一部分的应用中是一致的
     * @param ticket      中间层请求的凭证
     * @param isQuickLogin      快速登录
     * @param callback    第三方登录回调
     */
    @Override
    public void quickLoginWithChannelType(FragmentActivity activity,
                                          String channelType,
                                          String accessToken,
                                          String openId,
                                          String unionId,
                                          String ticket,
                                          boolean isQuickLogin,
                                          ZenriTecCallback callback) {

        // Channel "18" has its own endpoint, which sends only openId, the quick-login flag as 1 or
        // 0, and the agreement constant. On this path accessToken, unionId and ticket are ignored.
        if ("18".equalsIgnoreCase(channelType)) {
            RxExtKt.execute(AccountApiService.getService().duerLogin(AccountConstants.SAFE, openId,isQuickLogin?1:0,AccountConstants.AGREED),
                    new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    // A non-quick login clears LoginCacheUtils before the ticket is handed on, so
                    // the handler runs against an emptied cache.
                    if(!isQuickLogin){
                        LoginCacheUtils.clearCache();
                    }
                    AccountUtils.handleTicketSuccess(ticketInfo,channelType,null,callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    // Server code 211 also clears the login cache; the failure is then forwarded
                    // as usual.
                    if(failMessage.getCode()== 211){
                        LoginCacheUtils.clearCache();
                    }
                    AccountUtils.handleTicketFailed(failMessage,callback);
                }
            });
        }else{
            // A single callback is shared by the overseas and domestic endpoints below, so both
            // get the same cache handling.
            ZenriTecResponseCallback<TicketInfo> responseCallback = new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    if(!isQuickLogin){
                        LoginCacheUtils.clearCache();
                    }

                    AccountUtils.handleTicketSuccess(ticketInfo,
                            channelType,
                            null,
                            callback);
                }
                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    // Only a quick login on channel "3" that fails with code
                    // ErrorCode_NO_UID_FOR_THIRD and carries a TicketInfo result leads to a save.
                    // In that case the ThirdInfo from its extra info is stored in LoginCacheUtils
                    // under the channel type, and then the failure is forwarded. Each nested level
                    // is null-checked, so a partial result saves nothing.
                    if (isQuickLogin && failMessage.getCode() == AccountErrorCode.ErrorCode_NO_UID_FOR_THIRD
                            && "3".equals(channelType)
                            && (failMessage.getResult() instanceof TicketInfo)
                            && failMessage.getResult() != null) {
                        TicketInfo ticketInfo = (TicketInfo) failMessage.getResult();
                        if (ticketInfo.getExtrainfo() != null) {
                            ThirdInfo thirdInfo = ticketInfo.getExtrainfo().getThirdInfo();
                            if (thirdInfo != null) {
                                LoginCacheUtils.saveThirdInfo(channelType, thirdInfo);
                            }
                        }
                    }
                    // This check is separate from the 219 branch above, because one response
                    // cannot carry both codes.
                    if(failMessage.getCode()== 211){
                        LoginCacheUtils.clearCache();
                    }
                    AccountUtils.handleTicketFailed(failMessage, callback);
                }
            };
            // IHChannelType.isOverSeaChannel only chooses between the foreign and domestic
            // service; the argument list is the same. An empty ticket sends openId and a null
            // ticket; a present ticket sends "" for openId. For example, ticket "" with openId
            // "abc" sends openId "abc" and ticket null.
            if (IHChannelType. isOverSeaChannel(channelType)) {
                RxExtKt.execute(AccountApiService.getForeignService().
                        thirdForeignLogin(AccountConstants.SAFE,
                                channelType,
                                accessToken,
                                TextUtils.isEmpty(ticket) ? openId : "",
                                unionId,
                                isQuickLogin?1:0,
                                TextUtils.isEmpty(ticket) ? null : ticket,AccountConstants.AGREED), responseCallback);
            }else {
                // Same rule as above: exactly one of openId or ticket carries a real value, and
                // the quick-login flag becomes 1 or 0.
                RxExtKt.execute(AccountApiService.getService().
                        thirdChannelLogin(AccountConstants.SAFE,
                                channelType,
                                accessToken,
                                TextUtils.isEmpty(ticket) ? openId : "",
                                unionId,
                                isQuickLogin?1:0,
                                TextUtils.isEmpty(ticket) ? null : ticket,AccountConstants.AGREED
                        ), responseCallback);
            }

        }
    }


    /**
     * 注册第三方，并绑定通行证
     *
     * @param activity    安卓Fragment管理的Activity
     * @param channelType 渠道名称
     * @param mobile      手机号码
     * @param openId      用户的身份标识，在第三方应用中是唯一的
     * @param accessToken 第三方平台登录接口访问的token
     * @param nickName    第三方应用已设置的头像昵称，
     * @param avatar      头像
     * @param ticket      用于识别第三方身份，有ticket用ticket
     * @param callback    登录回调
     */
    @Override
    public void registerThirdFirstWithChannelType(FragmentActivity activity,
                                                  String channelType,
                                                  String mobile,
                                                  String openId,
                                                  String accessToken,
                                                  String nickName,
                                                  String avatar,
                                                  String ticket,
                                                  ZenriTecCallback callback) {
        // ticket and nickName are mutually exclusive. An empty ticket sends a null ticket and the
        // nickName; a present ticket sends the ticket and replaces nickName with "". openId,
        // channelType and avatar are always sent, and the mobile is AES-encrypted.
        RxExtKt.execute(AccountApiService.getService().thirdRegister(
                AccountConstants.SAFE,
                accessToken,
                TextUtils.isEmpty(ticket) ? null : ticket,
                TextUtils.isEmpty(ticket) ? nickName : "",
                openId,
                IHCipherUtils.buildBase64WithAES(mobile),
                channelType,
                avatar,AccountConstants.AGREED), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                // The result is reported under the given channel type with a null account string,
                // unlike the mobile logins, which pass the number.
                AccountUtils.handleTicketSuccess(ticketInfo,
                        channelType,
                        null,
                        callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                AccountUtils.handleTicketFailed(failMessage, callback);
            }
        });
    }

    /*** 第三方账号绑定到当前用户
     * @param activity
     * @param type
     * @param userId
     * @param accessToken
     * @param openId
     * @param unionId
     * @param extraInfo
     * @param ticket       存在ticket时不传递extraInfo
     */
    @Override
    public void thirdBind(FragmentActivity activity,
                          String type,
                          String userId,
                          String accessToken,
                          String openId,
                          String unionId,
                          String extraInfo,
                          String ticket,
                          ZenriTecCallback callback) {

        // ticket and extraInfo follow the same either-or rule: extraInfo is sent only when ticket
        // is empty. Unlike the login requests, this request sends neither AccountConstants.SAFE
        // nor an agreement flag.
        RxExtKt.execute(AccountApiService.getService().
                thirdBindUserId(userId,
                        accessToken,
                        type,
                        openId,
                        TextUtils.isEmpty(ticket) ? null : ticket,
                        TextUtils.isEmpty(ticket) ? extraInfo : null
                ), new ZenriTecResponseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // When callback is null, none of the result, including the parse of type below, is
                // built.
                if( callback != null){
                    ResultMessage resultMessage = new ResultMessage();
                    resultMessage.setCode(0);
                    resultMessage.setOpenId(openId);
                    resultMessage.setUnionId(unionId);
                    // type must be a decimal integer string, or Integer.parseInt throws. bindInfo
                    // sets the bit at position type minus 1: "1" gives 1 and "3" gives 1 << 2 = 4.
                    // By Java shift rules the count wraps modulo 32, so "33" gives 1 again.
                    int key = Integer.parseInt(type);
                    int bindInfo = 1 << (key - 1);
                    resultMessage.setExtraBoundInfo(bindInfo);
                    callback.onSuccess(resultMessage);
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                if(failMessage==null &&  callback!=null){
                    callback.onFailure(new FailMessage(AccountErrorCode.ErrorCodeThirdBindError,"Third bind error !"));
                }
                AccountUtils.handleTicketFailed(failMessage, callback);
            }
        });

    }

    /**
     * 登录接口，使用手机号码和密码登录
     *
     * @param mobile   手机号码
     * @param password 指定密码
     * @param callback 登录回调
     */
    @Override
    public void loginWithPassword(String mobile, String password, ZenriTecCallback callback) {
        // The mobile is AES-encrypted and the password RSA-encrypted, both as Base64, together
        // with the agreement constant.
        RxExtKt.execute(AccountApiService.getService().loginByMobileAndPassWd(
                AccountConstants.SAFE,
                IHCipherUtils.buildBase64WithAES(mobile),
                IHCipherUtils.buildBase64WithRsa(password),AccountConstants.AGREED
        ), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                // Password login reports under channel "1" with the plain mobile, the same as the
                // SMS login paths.
                AccountUtils.handleTicketSuccess(ticketInfo,
                        "1",
                        mobile,
                        callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                AccountUtils.handleTicketFailed(failMessage, callback);
            }
        });
    }


    /**
     * 注册接口，用于注册手机用户
     *
     * @param mobile   手机号码
     * @param password 指定密码
     * @param key      验证码，前提是已经发送验证码，短信消息或者第三方服务auth
     * @param callback 登录回调
     */
    @Override
    public void registerUser(String mobile, String password, String key, ZenriTecCallback callback) {
        // An empty or null password selects simpleRegister, which sends only the encrypted mobile
        // and the code. Otherwise register also sends the RSA-encrypted password and a trailing 1.
        // The two-argument overload always lands in the first branch.
        if (TextUtils.isEmpty(password)) {
            RxExtKt.execute(AccountApiService.getService().simpleRegister(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile), key, AccountConstants.AGREED), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    AccountUtils.handleTicketSuccess(ticketInfo,
                            "1",
                            mobile,
                            callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    AccountUtils.handleTicketFailed(failMessage, callback);
                }
            });
        } else {
            // Both registration branches map the TicketInfo exactly as a mobile login does.
            RxExtKt.execute(AccountApiService.getService().register(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile),
                    IHCipherUtils.buildBase64WithRsa(password),
                    key,AccountConstants.AGREED, 1), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    AccountUtils.handleTicketSuccess(ticketInfo,
                            "1",
                            mobile,
                            callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    AccountUtils.handleTicketFailed(failMessage, callback);
                }
            });
        }

    }

    /**
     * 注册接口，用于注册手机用户
     *
     * @param mobile   手机号码
     * @param key      验证码，前提是已经发送验证码，短信消息或者第三方服务auth
     * @param callback 登录回调
     */
    @Override
    public void registerUser(String mobile, String key, ZenriTecCallback callback) {
        // Passing "" makes TextUtils.isEmpty true, so this overload always uses simpleRegister.
        this.registerUser(mobile, "", key, callback);
    }

    /**
     * 设置或者重置密码，针对没有密码的账号设置密码
     *
     * @param isReset  是否是重置密码
     * @param mobile   手机号码
     * @param password 指定密码
     * @param key      验证码，前提是已经发送验证码，短信消息或者第三方服务auth
     * @param callback 回调
     */
    @Override
    public void setOrResetPass(boolean isReset,
                               String mobile,
                               String password,
                               String key,
                               ZenriTecCallback callback) {
        // isReset picks resetPassword over setPassword; both get the same encrypted mobile,
        // encrypted password, key and trailing 1. The TicketInfo returned is ignored, and only
        // success or failure is reported.
        if (isReset) {
             RxExtKt.execute(AccountApiService.getService().resetPassword(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile),
                    IHCipherUtils.buildBase64WithRsa(password),key, 1), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    // Success yields a plain ResultMessage with code 0. Unlike the login paths,
                    // the ticket is not processed, so no login state is updated here.
                    handlePassWordRequest(true, null, callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    handlePassWordRequest(false, failMessage, callback);
                }
            });
        } else {
            RxExtKt.execute(AccountApiService.getService().setPassword(AccountConstants.SAFE,
                    IHCipherUtils.buildBase64WithAES(mobile),
                    IHCipherUtils.buildBase64WithRsa(password), key,1), new ZenriTecResponseCallback<TicketInfo>() {
                @Override
                public void onSuccess(TicketInfo ticketInfo) {
                    handlePassWordRequest(true, null, callback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    handlePassWordRequest(false, failMessage, callback);
                }
            });
        }

    }

    /**
     * 请求成功或者处理消息
     *
     * @param isSuccess   是否成功
     * @param failMessage 失败信息
     * @param callback    回调
     */
    private void handlePassWordRequest(boolean isSuccess,
                                       ZenriTecFailMessage failMessage,
                                       ZenriTecCallback callback) {
        // With no callback there is nothing to report, so the outcome is dropped.
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            ResultMessage resultMessage = new ResultMessage();
            resultMessage.setCode(0);
            callback.onSuccess(resultMessage);
        } else {
            // A null failMessage still produces a failure report, with no code or message set on
            // it.
            FailMessage message = new FailMessage();
            if(failMessage!=null){
                message.setCode(failMessage.getCode());
                message.setMessage(failMessage.getMessage());
            }
            callback.onFailure(message);
        }
    }


    /**
     * 使用原密码修改密码接口，区别于 {@link RealMobileAccountApi#setOrResetPass(boolean, String, String, String, ZenriTecCallback)}
     *
     * @param oldPassWord 原始密码
     * @param password    新密码
     * @param callback    回调
     */
    @Override
    public void changePassWord(String password, String oldPassWord, ZenriTecCallback callback) {

        // Without a stored current account, the method fails at once with "account is null!" and
        // sends no request.
        IHAccountBean accountBean = AccountPersistenceUtil.getCurrentAccount();
        if (accountBean == null) {
            FailMessage message = new FailMessage();
            message.setMessage("account is null!");
            callback.onFailure(message);
            return;
        }
        // userid is later passed to Long.valueOf, so it has to be a numeric string, or a
        // NumberFormatException is thrown before the request.
        String userAccount = accountBean.getUserid();
        String channelType = accountBean.getChannelType();
        // 获取手机号或者邮箱
        String account = "8".equals(channelType)
                ? StringUtils.toLowerCase(accountBean.getEmail())
                : accountBean.getMobile();
        // The account string handed to handleTicketSuccess is the lowercased email when the stored
        // channel type is "8", and the mobile otherwise. It matches the value chosen above.
        ZenriTecResponseCallback<TicketInfo> responseCallback = new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                AccountUtils.handleTicketSuccess(
                        ticketInfo,
                        channelType,
                        account,
                        callback);
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                AccountUtils.handleTicketFailed(failMessage, callback);
            }
        };
        // Channel "8" uses the foreign service and every other channel the domestic one. The
        // request sends the old password first and the new one second, which is the reverse of
        // this method's parameter order.
        if ("8".equals(channelType)) {
            RxExtKt.execute(AccountApiService.getForeignService().modifyPassword(AccountConstants.SAFE,
                    Long.valueOf(userAccount),
                    IHCipherUtils.buildBase64WithRsa(oldPassWord),
                    IHCipherUtils.buildBase64WithRsa(password), 1), responseCallback);
        } else {
            RxExtKt.execute(AccountApiService.getService().modifyPassword(AccountConstants.SAFE,
                    Long.valueOf(userAccount),
                    IHCipherUtils.buildBase64WithRsa(oldPassWord),
                    IHCipherUtils.buildBase64WithRsa(password), 1), responseCallback);
        }

    }

    /**
     * 使用一次性凭证ticket设置密码
     *
     * @param mobile   手机号码
     * @param password 密码
     * @param ticket   一次性凭证ticket
     * @param callback 登录回调
     */
    @Override
    public void setPassByTicket(String mobile, String password, String ticket, ZenriTecCallback callback) {
        // The ticket is sent as given, without the empty-to-null substitution used by the login
        // methods.
        RxExtKt.execute(AccountApiService.getService().setPasswordByTicket(AccountConstants.SAFE,
                IHCipherUtils.buildBase64WithAES(mobile),
                IHCipherUtils.buildBase64WithRsa(password),
                ticket), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                // A successful response with no body is reported as a failure with code
                // UNKNOWN_ERROR_CODE rather than as success.
                if (null == ticketInfo) {
                    if (null != callback) {
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(AccountErrorCode.UNKNOWN_ERROR_CODE);
                        failMessage.setMessage("返回信息为null");
                        callback.onFailure(failMessage);
                    }
                    return;
                }
                if (null != callback) {
                    ResultMessage resultMessage = new ResultMessage();
                    resultMessage.setCode(0);
                    callback.onSuccess(resultMessage);
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                // A null failMessage is tolerated and yields a failure with no code or message
                // set.
                if (null != callback) {
                    FailMessage message = new FailMessage();
                    if(failMessage!=null){
                        message.setCode(failMessage.getCode());
                        message.setMessage(failMessage.getMessage());
                    }
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 第三方首次登录绑定手机
     *
     * @param activity
     * @param channel  第三方渠道
     * @param mobile   手机
     * @param ticket   ticket
     * @param openId
     * @param unionId
     * @param nickname 微信昵称
     * @param avatar   微信头像
     * @param code     短信验证码
     * @param callback
     */
    @Override
    public void thirdBindMobile(FragmentActivity activity, String channel, String mobile, String ticket, String openId, String unionId, String nickname, String avatar, String code, ZenriTecCallback callback) {
        // channel must parse as an int. nickname is sent only when code is empty and is null
        // otherwise. avatar, code and ticket go out as given, and the mobile is AES-encrypted.
        RxExtKt.execute(AccountApiService.getService().thirdBindMobile(Integer.parseInt(channel), unionId, openId, TextUtils.isEmpty(code) ? nickname : null, avatar, code, IHCipherUtils.buildBase64WithAES(mobile), ticket), new ZenriTecResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The returned string is not used; success carries only code 0.
                ResultMessage resultMessage = new ResultMessage();
                resultMessage.setCode(0);
                if(callback!=null) {
                    callback.onSuccess(resultMessage);
                }
            }
            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                // On code 211 this path deletes the stored third-party login token through
                // ThirdLoginCacheUtil, rather than clearing LoginCacheUtils as the login paths do.
                if(failMessage.getCode()== 211){
                    ThirdLoginCacheUtil.deleteThirdLoginToken();
                }
                FailMessage message = new FailMessage();
                message.setCode(failMessage.getCode());
                message.setMessage(failMessage.getMessage());
                if(callback!=null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 使第三方原临时token失效
     */
    @Override
    public void invalidateThirdAccessToken() {

        // Status 1 clears the persisted third-party access token, and any other status clears the
        // temporary one. Each call clears exactly one of the two.
        int loginStatus = IHAccountComponent.getInstance().getLoginStatus();
        //登录态执行不同的逻辑
        if (loginStatus == 1) {
            AccountPersistenceUtil.clearThirdAccessToken();
        } else {
            AccountPersistenceUtil.clearTempThirdAccessToken();
        }
    }
}
