/*
 * Receives the result of an authorized login through the launch URI and reports it to the
 * ZenriTecCallback held by IHAuthLoginManager. A cancel flag reports a user-canceled failure. An
 * access token plus a udid are exchanged with the auth-login service for a ticket, which is saved
 * as a temporary ticket and returned as a ResultMessage. Missing tokens report an OAuth failure.
 * The page has no layout and finishes in every path; in the token case it finishes right after the
 * request is sent, before any reply.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.IHAccountConfig;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.api.BenefitApiService;
import com.zenritec.sdk.module.benefit.authlogin.IHAuthLoginManager;

/**
 * 处理授权之后返回的数据，并将结果回调给调用方
 */
public class ReceiveAccessTokenActivity extends IHSDKActivity {
    private String TAG = "ReceiveAccessTokenActivity";

    @Override
    protected int getContentViewLayoutId() {
        // Returning 0 gives the page no content layout; it only processes its intent.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The packed login info, parsed later for the login type, mobile or email.
        String loginInfo = getIntent().getStringExtra("login_info");
        // getData is dereferenced without a check, so this page must be launched with a data URI.
        Uri data = getIntent().getData();
        String accessToken = data.getQueryParameter("accessToken");
        String udidToken = data.getQueryParameter("udid");
        String isCancel = data.getQueryParameter("is_cancel");
        // Cancellation is checked first, so a cancel flag wins even when tokens are also present.
        if (IHAuthLoginManager.isCancel(isCancel)) {//拒绝授权
            ZenriTecCallback zenriTecCallback = IHAuthLoginManager.getInstance().getZenriTecCallback();
            if (zenriTecCallback != null) {
                zenriTecCallback.onFailure(new FailMessage(AccountErrorCode.ErrorCodeThirdLoginOrShareUserCanceled, AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdLoginOrShareUserCanceled)));
            }
            finish();
            L.w(TAG, "取消授权了");
            return;
        }

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(udidToken)) {
            // Read now and captured by the response handler, because the page finishes before the
            // network reply arrives.
            ZenriTecCallback callback = IHAuthLoginManager.getInstance().getZenriTecCallback();

            RxExtKt.execute(BenefitApiService.getAuthLoginService()
                            .getTicketByAccessToken(accessToken, udidToken,
                                    IHAppUtils.INSTANCE.getAppVersionName(),
                                    IHCoreConfig.INSTANCE.isDebug() ? "1":null)
                            , new ZenriTecResponseCallback<TicketInfo>() {
                        @Override
                        public void onSuccess(TicketInfo data) {
                            // Without a callback, nothing is saved or reported, including the
                            // temporary ticket.
                            if (null == callback) {
                                return;
                            }
                            ResultMessage resultMessage = new ResultMessage();
                            // Code 0 is the default success result; it is replaced below when the
                            // reply carries a pass ticket or a positive newuser count.
                            resultMessage.setCode(0);
                            if (data != null) {
                                resultMessage.setUserid(data.getUserid());
                                resultMessage.setTicket(data.getTicket());
                                resultMessage.setExpire(data.getExpire());
                                resultMessage.setPvcstatus(data.getPvcstatus());
                            }
                            String loginType = IHAuthLoginManager.getInstance().getLoginTypeFromPackInfo(loginInfo);
                            String showName = "";
                            // Login type "1" takes the display name from the mobile in the pack
                            // info and "8" from the email; any other type keeps an empty name.
                            if("1".equals(loginType)){// phone
                                showName = IHAuthLoginManager.getInstance().getMobileFromPackInfo(loginInfo);
                            }else if("8".equals(loginType)){ //email
                                showName = IHAuthLoginManager.getInstance().getEmailFromPackInfo(loginInfo);
                            }
                            // Saved even when data is null.
                            AccountPersistenceUtil.saveTempTicket(data, loginType,showName);
                            // A pass ticket becomes the current one and is stamped with the server
                            // time as its login time; both that case and a positive newuser switch
                            // the code to PassTicketOkCode. Otherwise the current pass ticket is
                            // cleared.
                            if (data != null && (data.getPassticket() != null || data.getNewuser() > 0)) {
                                if (data.getPassticket() != null) {
                                    IHAccountConfig.INSTANCE.setCurrentPassTicket(data.getPassticket());
                                    IHAccountConfig.INSTANCE.getCurrentPassTicket().setLoginTimeStamp(TimeUtils.getCurrentServerTime());
                                }
                                resultMessage.setCode(AccountErrorCode.PassTicketOkCode);
                                resultMessage.setMessage(AccountErrorCode.getErrorMsg(AccountErrorCode.PassTicketOkCode));
                            } else {
                                IHAccountConfig.INSTANCE.setCurrentPassTicket(null);
                            }
                            callback.onSuccess(resultMessage);
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage error) {
                            if (callback != null) {
                                // Network failures are converted into the callback's FailMessage
                                // form.
                                callback.onFailure(IHNetworkUtils.Companion.failMessageTransfer(error));
                            }
                        }
                    });
        } else {
            ZenriTecCallback zenriTecCallback = IHAuthLoginManager.getInstance().getZenriTecCallback();
            if (zenriTecCallback != null) {
                // A missing accessToken or udid is reported as an OAuth failure.
                zenriTecCallback.onFailure(new FailMessage(AccountErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed, AccountErrorCode.getErrorMsg(AccountErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed)));
            }
        }
        // Runs right after the request starts, so the page closes without waiting for the reply.
        finish();
    }
}
