/*
 * Wraps the callback of a pticket request. Failures go straight to the caller. On success a
 * returned PTicketInfo is tagged with the login channel and saved under the email. The caller then
 * gets either the success or a failure preset by the earlier step, and in both cases polling of
 * the email signup status starts afterwards.
 */
package com.zenritec.sdk.lib.account.wrapper;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.model.PTicketInfo;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

/**
 * 获取ticket的callback包装，处理响应信息
 */
public class PticketCallbackWrapper implements ZenriTecCallback {
    private String mChannel;
    private String mEmail;
    /**
     * When this is non-null, a successful ticket fetch is still reported to the caller as this
     * failure; for example, ThirdPticketCallbackWrapper passes code 236 here.
     */
    private FailMessage mOriginFailMessage;
    private ZenriTecCallback mZenriTecCallback;

    public PticketCallbackWrapper(String channel, String email, ZenriTecCallback callback) {
        this(channel, email, null, callback);
    }

    /**
     * @param channel          登录渠道
     * @param email            本次登录的邮箱
     * @param originFailMessage 上一步可能已经得到的错误信息
     */
    public PticketCallbackWrapper(String channel, String email, FailMessage originFailMessage, ZenriTecCallback callback) {
        mChannel = channel;
        mEmail = email;
        mOriginFailMessage = originFailMessage;
        mZenriTecCallback = callback;
    }

    @Override
    public void onFailure(FailMessage error) {
        if (mZenriTecCallback != null) {
            mZenriTecCallback.onFailure(error);
        }
    }

    @Override
    public void onSuccess(ResultMessage msg) {
        // Only a PTicketInfo payload is saved; any other payload skips the save but the result is
        // still delivered.
        if (msg.getObj() instanceof PTicketInfo) {
            PTicketInfo ticketInfo = (PTicketInfo) msg.getObj();
            // The channel is set before saving so that the stored ticket carries the channel it
            // came from.
            ticketInfo.setChannel(mChannel);
            AccountPersistenceUtil.savePticket(mEmail, ticketInfo);
        }
        // 已有上一步的错误信息，按失败回调
        if (mOriginFailMessage != null) {
            // Goes through this class's own onFailure, so the null check on the wrapped callback
            // still applies.
            onFailure(mOriginFailMessage);
        } else { // 正常登录流程
            if (mZenriTecCallback != null) {
                mZenriTecCallback.onSuccess(msg);
            }
        }
        // Runs on every success after the caller has been notified, whether the caller got success
        // or the preset failure.
        IHAccountComponent.getInstance().loopCheckEmailSignupStatus();
    }
}
