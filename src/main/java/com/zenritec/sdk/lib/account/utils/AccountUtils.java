/*
 * Turns account-server login results into the callback objects given to SDK callers, and requests
 * a short link for the OTT login page. On success the ticket fields are copied into a
 * ResultMessage, the ticket is persisted through AccountPersistenceUtil, and the pass ticket is
 * set on the shared IHAccountConfig singleton, all before the callback fires, so code reading that
 * config from onSuccess sees the new login. Failures are copied field by field into a FailMessage.
 * All methods are static and keep no state of their own.
 */
package com.zenritec.sdk.lib.account.utils;

import com.zenritec.sdk.lib.account.api.IShortUrlApi;
import com.zenritec.sdk.lib.account.callback.qrcode.IOTTUrlToShortCallback;
import com.zenritec.sdk.lib.account.model.AccessTokenInfo;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.BoundInfo;
import com.zenritec.sdk.lib.account.model.TicketExtraInfo;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.model.ott.ShortUrl;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.TimeUtils;

/**
 * 帐号相关工具类
 */
public class AccountUtils {

    /**
     * 登录成功处理
     *
     * @param ticketInfo
     * @param loginType
     * @param mobile
     */
    public static void handleTicketSuccess(TicketInfo ticketInfo, String loginType, String mobile, ZenriTecCallback zenritecCallback) {
        // The code starts at 0 and stays there unless the ticket marks a new user; a null
        // ticketInfo still reports success, with only the code set.
        ResultMessage resultMessage = new ResultMessage();
        resultMessage.setCode(0);
        if (ticketInfo != null) {
            AccessTokenInfo accessTokenInfo = ticketInfo.getActoken();
            if (accessTokenInfo != null) {
                resultMessage.setToken(accessTokenInfo.getAccessToken());
            }
            TicketExtraInfo ticketExtraInfo = ticketInfo.getExtrainfo();
            if (ticketExtraInfo != null) {
                resultMessage.setExtraChannelId(String.valueOf(ticketExtraInfo.getChannelId()));
                resultMessage.setNeedMobile(ticketExtraInfo.getNeedMobile());
                BoundInfo boundInfo = ticketExtraInfo.getBoundInfo();
                if (boundInfo != null) {
                    resultMessage.setExtraBoundInfo(boundInfo.getBitmap());
                    resultMessage.setExtraBoundUnionId(boundInfo.getUnionid());
                }
            }
            resultMessage.setUserid(ticketInfo.getUserid());
            resultMessage.setTicket(ticketInfo.getTicket());
            resultMessage.setExpire(ticketInfo.getExpire());
            resultMessage.setPvcstatus(ticketInfo.getPvcstatus());
            // The ticket is saved before the callback runs, whatever result code is finally
            // reported.
            AccountPersistenceUtil.saveTempTicket(ticketInfo, loginType, mobile);
            // saveRecentMobile is called only for login type "1"; other types skip it.
            if ("1".equals(loginType)) {
                AccountPersistenceUtil.saveRecentMobile(mobile);
            }
            // ticketInfo解析完成，初始化passportticket
            IHAccountConfig.INSTANCE.setCurrentPassTicket(ticketInfo.getPassticket());
            // getPassticket may return null, which clears the config's pass ticket and sets no
            // login timestamp; otherwise the timestamp comes from server time, not device time.
            if (IHAccountConfig.INSTANCE.getCurrentPassTicket() != null) {
                IHAccountConfig.INSTANCE.getCurrentPassTicket().setLoginTimeStamp(TimeUtils.getCurrentServerTime());
            }
            // Any positive newuser value changes the code from 0 to PassTicketOkCode with its
            // message, yet the result is still delivered through onSuccess, not onFailure.
            if (ticketInfo.getNewuser() > 0) {
                resultMessage.setCode(AccountErrorCode.PassTicketOkCode);
                resultMessage.setMessage(AccountErrorCode.getErrorMsg(AccountErrorCode.PassTicketOkCode));
            }
        }
        if (zenritecCallback != null) {
            zenritecCallback.onSuccess(resultMessage);
        }
    }

    /**
     * 登录失败处理
     *
     * @param throwable
     * @param zenritecCallback
     */
    public static void handleTicketFailed(ZenriTecFailMessage throwable, ZenriTecCallback zenritecCallback) {
        FailMessage failMessage = new FailMessage();
        // A null failure still triggers onFailure, with a FailMessage whose fields keep their
        // defaults.
        if (throwable != null) {
            failMessage.setCode(throwable.getCode());
            failMessage.setMessage(throwable.getMessage());
            failMessage.setResult(throwable.getResult());
        }
        if (zenritecCallback != null) {
            zenritecCallback.onFailure(failMessage);
        }
    }

    /**
     * 获取OTT登录页面对应短链接
     *
     * @param loginHtmlUrl
     * @param iotUrlToShortCallback
     */
    public static void handleOttLoginUrlToShortUrl(String loginHtmlUrl, IOTTUrlToShortCallback iotUrlToShortCallback) {
        // Asks the short-url service to shorten loginHtmlUrl, passing 90 * 60 as the string "5400"
        // together with 101; the response arrives in the anonymous callback below.
        RxExtKt.execute(ZenriTecNetClient.getInstance()
                .apiService(IShortUrlApi.class)
                .getShortUrl(loginHtmlUrl, String.valueOf(90 * 60), 101), new ZenriTecResponseCallback<ShortUrl>() {
            @Override
            public void onSuccess(ShortUrl shortUrl) {
                // A null body is reported as failure code UNKNOWN_ERROR_CODE. iotUrlToShortCallback
                // must be non-null, because both branches and onFail call it without a check.
                if (shortUrl != null) {
                    iotUrlToShortCallback.onSuccess(shortUrl.getTiny_url());
                } else {
                    iotUrlToShortCallback.onFailure(new ZenriTecFailMessage(AccountErrorCode.UNKNOWN_ERROR_CODE, AccountErrorCode.getErrorMsg(AccountErrorCode.UNKNOWN_ERROR_CODE)));
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage e) {
                iotUrlToShortCallback.onFailure(e);
            }
        });
    }
}
