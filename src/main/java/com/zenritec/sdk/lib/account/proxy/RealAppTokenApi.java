package com.zenritec.sdk.lib.account.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenritec.sdk.lib.account.accesstoken.AccessTokenHelp;
import com.zenritec.sdk.lib.account.api.AccountApiService;
import com.zenritec.sdk.lib.account.callback.IAccountAppToken;
import com.zenritec.sdk.lib.account.callback.accessToken.UpdateAccessTokenListener;
import com.zenritec.sdk.lib.account.constants.IHAccountHostType;
import com.zenritec.sdk.lib.account.model.AccessTokenInfo;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.Todo;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.AccountStatusUtils;
import com.zenritec.sdk.lib.account.utils.AccountUtils;
import com.zenritec.sdk.lib.account.utils.FailCallbackUtils;
import com.zenritec.sdk.lib.account.utils.IHAccountHostUtils;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.IHSimpleObserver;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.UtilsModule;

public class RealAppTokenApi implements IAccountAppToken, IMessageComponent.Listener {

    /**
     * Static, so all instances share it. It is set to true just before a network request and set
     * back to false in every result handler, always before the wait list runs, so that replayed
     * calls are not queued again.
     */
    private static volatile boolean isFetchAccessToken = false;

    /**
     * Called with true when the user has to log in again: either the account has no refresh token
     * and no uToken, or the refresh request returned code 260 or 261.
     */
    private UpdateAccessTokenListener mUpdateAccessTokenListener = null;

    /**
     * Each instance registers itself, so each one reacts to the hot-start action on its own.
     */
    public RealAppTokenApi() {
        // 应用回到前台监听
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_hot_start", this);
    }

    @Override
    public void onReceive(String action, Bundle data) {
        // 热启动
        if ("ih_sdk_action_hot_start".equals(action)) {
            // Only logged-in users are refreshed on hot start. Because forceRefresh is false, a
            // stored token that has not expired is returned without any network call.
            if (AccountStatusUtils.isLogin()){
                // 获取AppToken
                this.getAppAccessToken(false, new ZenriTecCallback() {
                    @Override
                    public void onSuccess(ResultMessage resultMessage) {
                        // 记录获取结果
                        L.i("getAppAccessToken", resultMessage.toString());
                    }

                    @Override
                    public void onFailure(FailMessage failMessage) {
                        // 记录失败信息
                        L.i("getAppAccessToken",failMessage.toString());
                    }
                });
            }
        }
    }

    /**
     * 查看token是否有效，且返回token
     *
     * @return 有效的token
     */
    @Override
    public String peekAppAccessToken() {
        // Checks only that the token fields are filled in, not the expiry time. A token past
        // createTime + expiresIn is still returned here.
        IHAccountBean ihHAccountBean = getCurrentAccount();
        if (isValidatedToken(ihHAccountBean)) {
            return ihHAccountBean.getAppAccessToken();
        } else {
            return null;
        }
    }

    /**
     * 判断token是否有效
     */
    private boolean isValidatedToken(IHAccountBean ihHAccountBean) {
        // Needs a non-empty token and a positive create time and lifetime. A cleared or
        // never-fetched token fails this check, which makes getAppAccessToken fetch a new one.
        return ihHAccountBean != null && !TextUtils.isEmpty(ihHAccountBean.getAppAccessToken())
                && ihHAccountBean.getAppTokenCreateTime() > 0 && ihHAccountBean.getAppTokenExpiresIn() > 0;
    }

    /**
     * 获取当前账号
     *
     * @return 当前账号
     */
    public IHAccountBean getCurrentAccount() {
        // Mirrors the save logic: logged-in tokens go to the current account and others go to the
        // temp account, so reads and writes always use the same store.
        if (AccountStatusUtils.isLogin()) {
            return AccountPersistenceUtil.getCurrentAccount();
        }
        return AccountPersistenceUtil.getTempAccount();
    }

    /**
     * 获取AccessToken。
     *
     * @param forceRefresh 是否强制刷新Token。
     * @param callback     结果回调
     */
    @Override
    public void getAppAccessToken(boolean forceRefresh, final ZenriTecCallback callback) {
        IHAccountBean ihHAccountBean = getCurrentAccount();
        // With a null callback the method returns at once, so no fetch starts and nothing is
        // queued.
        if (callback == null) {
            return;
        }
        if (ihHAccountBean == null) {
            FailCallbackUtils.INSTANCE.sendFailMessage(callback,
                    AccountErrorCode.ErrorCodeNotLogin, "user not login!");
            return;
        }
        // 是否存在token获取流程中
        if (isFetchAccessToken) {
            AccessTokenHelp.getInstance().addToGetAccessTokenWaitList(() -> getAppAccessToken(forceRefresh, callback));
            return;
        }
        // With neither credential a token cannot be fetched. The caller gets 260 and the listener
        // is told that a new login is needed.
        if (TextUtils.isEmpty(ihHAccountBean.getAppRefreshToken()) && TextUtils.isEmpty(ihHAccountBean.getUToken())) {
            FailCallbackUtils.INSTANCE.sendFailMessage(callback, 260,
                    "accessToken expire");
            if (mUpdateAccessTokenListener != null) {
                mUpdateAccessTokenListener.onNeedUpdate(true);
            }
            return;
        }
        if (!forceRefresh && isValidatedToken(ihHAccountBean)) {
            // RefreshToken不为空， AccessToken非强制刷新且有效
            long expireTime = ihHAccountBean.getAppTokenCreateTime() + ihHAccountBean.getAppTokenExpiresIn();
            long currentTime = TimeUtils.getCurrentServerTime();
            if (expireTime > currentTime) { // token未过期，直接返回token
                ResultMessage resultMessage = new ResultMessage();
                resultMessage.setToken(ihHAccountBean.getAppAccessToken());
                resultMessage.setCode(0);
                callback.onSuccess(resultMessage);
                return;
            }
        }
        String refreshToken = ihHAccountBean.getAppRefreshToken();
        // When both credentials are present the uToken is used. The refresh token is used only
        // when the uToken is empty.
        if (!TextUtils.isEmpty(ihHAccountBean.getUToken())) {
            getAccessTokenByUToken(callback, ihHAccountBean);
        } else if (!TextUtils.isEmpty(refreshToken)) {
            getAccessTokenByRefreshToken(callback, ihHAccountBean);
        }
    }

    /**
     * 通过uToken获取accessToken，并保存
     *
     * @param callback            获取结果回调
     * @param refreshAccountInfos 刷新token的账户
     */
    private void getAccessTokenByUToken(final ZenriTecCallback callback, IHAccountBean refreshAccountInfos) {
        isFetchAccessToken = true;

        // Both branches send the same arguments and differ only in the service. The uToken and
        // user id are read from storage, not from refreshAccountInfos. A null uToken is sent as an
        // empty string, and the stored user id must parse as a long.
        if (IHAccountHostUtils.INSTANCE.getHostType() == IHAccountHostType.Abroad) {
            RxExtKt.execute(
                    AccountApiService.getForeignService().getAccessTokenByuToken(
                            AccountPersistenceUtil.getAccountUToken() != null ?
                                    AccountPersistenceUtil.getAccountUToken() : "",
                            Long.parseLong(AccountPersistenceUtil.getAccountUserId())
                    ),
                    new ZenriTecResponseCallback<AccessTokenInfo>() {
                        @Override
                        public void onSuccess(AccessTokenInfo accessTokenInfo) {
                            handleGetAccessTokenByUTokenSuccess(accessTokenInfo, callback, refreshAccountInfos);
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage error) {
                            handleGetAccessTokenByUTokenFailed(error, callback);
                        }
                    });
        } else {
            RxExtKt.execute(
                    AccountApiService.getService().getAccessTokenByuToken(
                            AccountPersistenceUtil.getAccountUToken() != null ?
                                    AccountPersistenceUtil.getAccountUToken() : "",
                            Long.parseLong(AccountPersistenceUtil.getAccountUserId())
                    ),
                    new ZenriTecResponseCallback<AccessTokenInfo>() {
                        @Override
                        public void onSuccess(AccessTokenInfo accessTokenInfo) {
                            handleGetAccessTokenByUTokenSuccess(accessTokenInfo, callback, refreshAccountInfos);
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage error) {
                            handleGetAccessTokenByUTokenFailed(error, callback);
                        }
                    });
        }
    }

    private void handleGetAccessTokenByUTokenSuccess(AccessTokenInfo accessTokenInfo, final ZenriTecCallback callback,
                                                     IHAccountBean refreshAccountInfos) {
        // An empty response is reported as ErrorCodeGetAccessTokenFailed. The flag is still cleared
        // and the waiting calls are released.
        if (accessTokenInfo == null) {
            FailCallbackUtils.INSTANCE.sendFailMessage(callback,
                    AccountErrorCode.ErrorCodeGetAccessTokenFailed, "Refresh appToken fail.");
            isFetchAccessToken = false;
            AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
            return;
        }
        // 验证账号是否一致
        IHAccountBean ihHAccountBean = getCurrentAccount();
        if (ihHAccountBean != null && TextUtils.equals(ihHAccountBean.getUserid(), refreshAccountInfos.getUserid())) {
            if (AccountStatusUtils.isLogin()) {
                AccountPersistenceUtil.saveAppToken(accessTokenInfo);
            } else {
                AccountPersistenceUtil.saveTempAppToken(accessTokenInfo);
            }
            ResultMessage resultMessage = new ResultMessage();
            resultMessage.setToken(accessTokenInfo.getAccessToken());
            resultMessage.setCode(0);
            callback.onSuccess(resultMessage);
        } else {
            FailCallbackUtils.INSTANCE.sendFailMessage(callback,
                    AccountErrorCode.ErrorCodeGetAccessTokenUidChanged, "Refresh token but uid changed");
        }
        isFetchAccessToken = false;
        AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
    }

    private void handleGetAccessTokenByUTokenFailed(ZenriTecFailMessage error, final ZenriTecCallback callback) {
        // Decided by the first digit of the code's decimal text. Example: 1005 and 301 give
        // ErrorCodeGetAccessTokenFailed, while 401 or -1 go to handleTicketFailed.
        String strErrCode = String.valueOf(error.getCode());
        // 以1、2、3开头的错误码按刷新失败处理，其余交给ticket失败处理
        if (strErrCode.startsWith("1") || strErrCode.startsWith("2") || strErrCode.startsWith("3")) {
            FailCallbackUtils.INSTANCE.sendFailMessage(callback, AccountErrorCode.ErrorCodeGetAccessTokenFailed,
                    "Refresh appToken fail.");
        } else {
            AccountUtils.handleTicketFailed(error, callback);
        }
        isFetchAccessToken = false;
        AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
    }

    /**
     * 执行refreshToken接口调用，并返回结果AccessToken
     *
     * @param callback            获取结果回调
     * @param refreshAccountInfos 刷新token的账户
     */
    private void getAccessTokenByRefreshToken(final ZenriTecCallback callback,
                                              IHAccountBean refreshAccountInfos) {
        // Uses the refresh token of the account captured when the call started, sent with the
        // stored user id.
        isFetchAccessToken = true;
        String refreshToken = refreshAccountInfos.getAppRefreshToken();
        IHSimpleObserver<AccessTokenInfo> observer = new IHSimpleObserver<AccessTokenInfo>() {

            @Override
            public void onSuccess(AccessTokenInfo accessTokenInfo) {
                // Unlike the uToken path, an empty body here is reported as 200010.
                if (accessTokenInfo == null) {
                    FailCallbackUtils.INSTANCE.sendFailMessage(callback,
                            200010, "Data empty");
                    isFetchAccessToken = false;
                    AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
                    return;
                }
                // 验证账号是否一致
                IHAccountBean ihAccountInfo = getCurrentAccount();
                if (ihAccountInfo != null && TextUtils.equals(ihAccountInfo.getUserid(), refreshAccountInfos.getUserid())) {
                    if (AccountStatusUtils.isLogin()) {
                        AccountPersistenceUtil.saveAppToken(accessTokenInfo);
                    } else {
                        AccountPersistenceUtil.saveTempAppToken(accessTokenInfo);
                    }
                    ResultMessage resultMessage = new ResultMessage();
                    resultMessage.setToken(accessTokenInfo.getAccessToken());
                    resultMessage.setCode(0);
                    callback.onSuccess(resultMessage);
                } else {
                    FailCallbackUtils.INSTANCE.sendFailMessage(callback,
                            AccountErrorCode.ErrorCodeGetAccessTokenUidChanged, "Refresh token but uid changed");
                }
                isFetchAccessToken = false;
                AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
            }

            @Override
            public void onFail(ZenriTecFailMessage error) {
                // The server's code and message go to the caller unchanged, before any 260/261
                // handling.
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(error.getCode());
                failMessage.setMessage(error.getMessage());
                callback.onFailure(failMessage);
                // Clearing the stored refresh token means a later call without a uToken fails
                // early with 260, with no network request.
                if (error.getCode() == 261 ||
                        error.getCode() == 260) {
                    // 登录信息过期，
                    // 通知调用者，可能需要重新登录
                    if (mUpdateAccessTokenListener != null) {
                        mUpdateAccessTokenListener.onNeedUpdate(true);
                    }
                    AccountPersistenceUtil.clearCurrentAccountRefreshToken();
                }
                isFetchAccessToken = false;
                AccessTokenHelp.getInstance().executeGetAccessTokenWaitListTask();
            }
        };
        // The abroad or domestic service is chosen the same way as in the uToken path. The same
        // observer handles both.
        if (IHAccountHostUtils.INSTANCE.getHostType() == IHAccountHostType.Abroad) {
            // 国外环境
            RxExtKt.execute(AccountApiService.getForeignService().refreshToken(refreshToken, AccountPersistenceUtil.getAccountUserId()), observer);
        } else {
            // 国内
            RxExtKt.execute(AccountApiService.getService().refreshToken(refreshToken, AccountPersistenceUtil.getAccountUserId()), observer);
        }
    }

    /**
     * Clears only the access token in the store that matches the login state. The next
     * getAppAccessToken then fails isValidatedToken and fetches a new token.
     */
    @Override
    public void invalidateAppAccessToken() {
        if (AccountStatusUtils.isLogin()) {
            AccountPersistenceUtil.clearCurrentAccountAccessToken();
        } else {
            AccountPersistenceUtil.clearTempAppAccessToken();
        }
    }

    @Override
    public void setUpdateAccessTokenListener(UpdateAccessTokenListener mUpdateAccessTokenListener) {
        // A null listener is ignored, so once a listener is set it cannot be removed through this
        // method.
        if (mUpdateAccessTokenListener == null) {
            return;
        }
        this.mUpdateAccessTokenListener = mUpdateAccessTokenListener;
    }

    /**
     * 设置AccessToken信息，并执行等待中的任务
     *
     * @param accessTokenBean AccessToken信息
     * @param refreshToken    刷新token
     */
    @Override
    public void setAccessToken(AccessTokenBean accessTokenBean, String refreshToken) {
        if (accessTokenBean == null || refreshToken == null) {
            return;
        }
        if (AccountStatusUtils.isLogin() && AccountPersistenceUtil.getAccountUserId() != null &&
                AccountPersistenceUtil.getAccountUserId().equals(accessTokenBean.getUid())) {
            // Example: create 1000 and expire 8200 give expire 7200, a lifetime that fits the
            // createTime + expiresIn check. With create 1000 and expire 600 the value is kept as
            // it is.
            if (accessTokenBean.getCreateTime() < accessTokenBean.getExpire()) {
                // 根据这个判断是否减掉创建时间
                accessTokenBean.setExpire(accessTokenBean.getExpire() - accessTokenBean.getCreateTime());
            }
            AccountPersistenceUtil.saveAppToken(accessTokenBean.toAccessTokenInfo());
            AccountPersistenceUtil.saveRefreshToken(UtilsModule.getApp(), refreshToken);
        }
        // Each task runs on the main thread or on a new thread, as its own flag says. The method
        // does not wait for the tasks to finish.
        for (Todo todo : AccessTokenHelp.getInstance().getTodoList()) {
            if (todo.isMainThread()) {
                IHThreadUtils.executeInMainThread(todo.runnable);
            } else {
                IHThreadUtils.executeInNewThread(todo.runnable);
            }
        }
        // Cleared after dispatch, so a later setAccessToken does not run the same tasks again.
        AccessTokenHelp.getInstance().clear();
    }

}
