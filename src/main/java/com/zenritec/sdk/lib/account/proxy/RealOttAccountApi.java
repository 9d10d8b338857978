/*
 * Drives scan-to-login for OTT. It first fetches a login URL and a ticket URL from the account
 * service. It then asks the host behind the login URL for a QR URL and a session seq, and hands
 * the QR URL to the caller. After that it polls the ticket URL every two seconds with that seq
 * until a ticket arrives or a request fails. The session id and the Disposable of the latest poll
 * are shared state: loginOTT sets them, each retry reads the field, and cancelOTTLogin clears both
 * on the main thread, which ends the loop.
 */
package com.zenritec.sdk.lib.account.proxy;

import android.text.TextUtils;

import com.zenritec.sdk.lib.account.api.AccountApiService;
import com.zenritec.sdk.lib.account.api.DynamicOttStatusHostApi;
import com.zenritec.sdk.lib.account.callback.account.IOTTAccountApi;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecOttUrlLoginCallback;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.BoundInfo;
import com.zenritec.sdk.lib.account.model.OttLoginResult;
import com.zenritec.sdk.lib.account.model.OttQrUrlResult;
import com.zenritec.sdk.lib.account.model.TicketExtraInfo;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.account.model.ott.OttUrlbean;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.AccountConstants;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.IHThreadUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 通过OTT扫描二维码登录接口实现
 */
public class RealOttAccountApi implements IOTTAccountApi {
    /**
     * Seq from the QR URL response. It is also the key of the delayed retry task, so setting it to
     * null or empty stops further polls.
     */
    private String mSessionId;
    /**
     * Holds the subscription of the most recent status request only, because every poll overwrites
     * it.
     */
    private Disposable loopDisposable;

    /**
     * urlCallback receives the QR URL or any failure before polling starts. loginCallback receives
     * the ticket result or a polling failure. Errors from the two URL steps never reach
     * loginCallback.
     */
    @Override
    public void loginOTT(final ZenriTecGetOttLoginUrlCallback urlCallback,final ZenriTecCallback loginCallback) {
        // 每次点击扫码登录，都清理文件夹
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder cleanup runs on a bare background thread and nothing waits for it, so
                // it may still be running while the network requests below proceed.
                File folder = new File(OttLoginUrlbean.OTT_IMAGE_FOLDDER);
                FileUtils.deleteAllFiles(folder);
            }
        }).start();

        getOttLoginBaseUrl(new ZenriTecOttUrlLoginCallback() {
            @Override
            public void onFailure(FailMessage failMessage) {
                if(urlCallback != null){
                    urlCallback.onFailure(failMessage);
                }
            }

            @Override
            public void onSuccess(final OttUrlbean ottUrlbean) {
                // A null bean is dropped silently and neither callback fires.
                if(ottUrlbean != null){
                    // Both URLs are required: the login URL for the QR request and the ticket URL
                    // for polling. Either one empty fails with the same code and a distinct
                    // message.
                    if(TextUtils.isEmpty(ottUrlbean.getLoginurl())){
                        if(urlCallback != null){
                            FailMessage failMessage = new FailMessage();
                            failMessage.setCode(AccountErrorCode.ErrorCodeTicketUrlIsEmpty);
                            failMessage.setMessage("Login url is empty");

                            urlCallback.onFailure(failMessage);
                        }
                        return;
                    }

                    if(TextUtils.isEmpty(ottUrlbean.getTicketurl())){
                        if(urlCallback != null){
                            FailMessage failMessage = new FailMessage();
                            failMessage.setCode(AccountErrorCode.ErrorCodeTicketUrlIsEmpty);
                            failMessage.setMessage("Ticket url is empty");

                            urlCallback.onFailure(failMessage);
                        }
                        return;
                    }

                    // 获取动态host
                    RxExtKt.execute(AccountApiService.getDynamicHostService(ottUrlbean.getLoginurl()).getOttLoginUrl(ottUrlbean.getLoginurl()), new ZenriTecResponseCallback<OttQrUrlResult>() {
                        @Override
                        public void onSuccess(OttQrUrlResult ottQrUrlResult) {
                            // A response without a seq counts as a failure, because polling cannot
                            // run without it.
                            if (ottQrUrlResult != null && !TextUtils.isEmpty(ottQrUrlResult.getSeq())) {
                                OttLoginUrlbean ottLoginUrlbean = new OttLoginUrlbean();
                                // Stored before the caller is notified, so the session is already
                                // live when the QR URL is shown.
                                if (loopDisposable != null) {
                                    loopDisposable.dispose();
                                }
                                if (!TextUtils.isEmpty(mSessionId)) {
                                    IHThreadUtils.remove(mSessionId);
                                }
                                mSessionId = ottQrUrlResult.getSeq();
                                ottLoginUrlbean.setUrl(ottQrUrlResult.getUrl());
                                if (urlCallback != null) {
                                    urlCallback.onSuccess(ottLoginUrlbean);
                                    // 开始检测
                                    loopCheckLoginState(ottUrlbean.getTicketurl(), mSessionId, loginCallback);
                                }
                            } else {
                                // 返回信息为null
                                if (urlCallback != null) {
                                    FailMessage failMessage = new FailMessage();
                                    failMessage.setCode(AccountErrorCode.UNKNOWN_ERROR_CODE);
                                    failMessage.setMessage("返回信息为null");
                                    urlCallback.onFailure(failMessage);
                                }
                            }
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage errorMessage) {
                            if (urlCallback != null) {
                                FailMessage failMessage = new FailMessage();
                                // When errorMessage is null, the caller gets a FailMessage with
                                // default code and message.
                                if (errorMessage != null) {
                                    failMessage.setCode(errorMessage.getCode());
                                    failMessage.setMessage(errorMessage.getMessage());
                                }
                                urlCallback.onFailure(failMessage);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends one status request per call. The parameter carries the seq for this request, while the
     * retry path reads the field, so a cancel between polls takes effect.
     */
    private void loopCheckLoginState(String ticketUrl, String mSessionId, ZenriTecCallback callback) {
        // With no ticket URL nothing is polled and loginCallback never fires.
        if(TextUtils.isEmpty(ticketUrl)){
            return;
        }
        loopDisposable = RxExtKt.executeWithDispose(ZenriTecNetClient.getInstance().
                apiService(DynamicOttStatusHostApi.class, ticketUrl).
                getOttLoginStatus(ticketUrl, AccountConstants.SAFE,mSessionId), new ZenriTecResponseCallback<TicketInfo>() {
            @Override
            public void onSuccess(TicketInfo ticketInfo) {
                // Success needs a non-empty ticket. Any other response, including null, means the
                // code is not scanned yet and another poll is scheduled.
                if(ticketInfo != null && !TextUtils.isEmpty(ticketInfo.getTicket())){
                    ResultMessage resultMessage = new ResultMessage();
                    resultMessage.setCode(0);
                    resultMessage.setUserid(ticketInfo.getUserid());
                    resultMessage.setTicket(ticketInfo.getTicket());
                    resultMessage.setExpire(ticketInfo.getExpire());
                    resultMessage.setPvcstatus(ticketInfo.getPvcstatus());
                    applyNewValue(ticketInfo.getExtrainfo(), resultMessage);
                    // 数据持久化存储
                    AccountPersistenceUtil.saveTempTicket(ticketInfo,"16","");
                    if(callback != null){
                        callback.onSuccess(resultMessage);
                    }
                }else{
                    // A null field means cancelOTTLogin has run, so the loop stops without calling
                    // back.
                    if(RealOttAccountApi.this.mSessionId != null){
                        // 延时后在主线程再次查询登录状态
                        IHThreadUtils.executeInMainThreadWithDelay(RealOttAccountApi.this.mSessionId, () -> {
                            if(!TextUtils.isEmpty(RealOttAccountApi.this.mSessionId)){
                                loopCheckLoginState(ticketUrl, RealOttAccountApi.this.mSessionId, callback);
                            }
                        },
                                TimeUnit.SECONDS.toMillis(2L));
                    }
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage errorMessage) {
                // A network failure ends polling for good: no retry is queued and only
                // loginCallback.onFailure runs.
                if (callback != null) {
                    FailMessage failMessage = new FailMessage();
                    if (errorMessage != null) {
                        failMessage.setCode(errorMessage.getCode());
                        failMessage.setMessage(errorMessage.getMessage());
                    }
                    callback.onFailure(failMessage);
                }
            }
        });

    }

    /**
     * Copies the channel id and, when present, the bound bitmap and union id from the extra info.
     * With null extra info the result gets no extra fields.
     */
    private static void applyNewValue(TicketExtraInfo ticketInfo, ResultMessage resultMessage ) {
        // 获取extraInfo信息
        if(ticketInfo != null && resultMessage != null){
            resultMessage.setExtraChannelId(String.valueOf(ticketInfo.getChannelId()));
            BoundInfo boundInfo = ticketInfo.getBoundInfo();
            if(boundInfo != null){
                resultMessage.setExtraBoundInfo(boundInfo.getBitmap());
                resultMessage.setExtraBoundUnionId(boundInfo.getUnionid());
            }
        }
    }

    /**
     * 获取OTT扫码URL
     * @param callback
     */
    private void getOttLoginBaseUrl(ZenriTecOttUrlLoginCallback callback) {
        // Requests the login and ticket URLs from the default account service. It only rejects a
        // null body; loginOTT checks the URLs for emptiness.
        RxExtKt.execute(AccountApiService.getService().ottUrlLogin(),
                new ZenriTecResponseCallback<OttLoginResult>() {
                    @Override
                    public void onSuccess(OttLoginResult ottLoginUrlbean) {

                        if(ottLoginUrlbean == null){
                            if(callback != null){
                                FailMessage failMessage = new FailMessage();
                                failMessage.setCode(AccountErrorCode.UNKNOWN_ERROR_CODE);
                                failMessage.setMessage("返回信息为null");
                                callback.onFailure(failMessage);
                            }
                            return;
                        }
                        OttUrlbean ottUrlbean = new OttUrlbean();
                        ottUrlbean.setLoginurl(ottLoginUrlbean.getLoginurl());
                        ottUrlbean.setTicketurl(ottLoginUrlbean.getTicketurl());

                        if(callback != null){
                            callback.onSuccess(ottUrlbean);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage errorMessage) {
                        if (callback != null) {
                            FailMessage failMessage = new FailMessage();
                            if (errorMessage != null) {
                                failMessage.setCode(errorMessage.getCode());
                                failMessage.setMessage(errorMessage.getMessage());
                            }
                            callback.onFailure(failMessage);
                        }
                    }
                });
    }

    @Override
    public void cancelOTTLogin() {
        // Runs on the main thread, the same thread the delayed retries use, so clearing the
        // session cannot interleave with a retry's emptiness check.
        IHThreadUtils.executeInMainThread(()->{
            if(loopDisposable != null){
                loopDisposable.dispose();
            }
            // Removing by session id drops a queued retry. Setting the field to null then stops a
            // retry that is already running from queuing another.
            if(!TextUtils.isEmpty(mSessionId)){
                IHThreadUtils.remove(mSessionId);
                mSessionId = null;
            }
        });
    }
}
