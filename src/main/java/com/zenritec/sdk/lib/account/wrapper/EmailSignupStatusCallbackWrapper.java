/*
 * Wraps a caller's callback for the email signup status check. It forwards the result and keeps
 * the stored pticket in step with it. On success the caller is told first, then the stored pticket
 * is cleared and the result is published through IHNotificationCenter. On a failure whose code
 * marks the email ticket as invalid, the pticket is cleared before the caller hears of the
 * failure.
 */
package com.zenritec.sdk.lib.account.wrapper;

import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;
import com.zenritec.sdk.lib.account.utils.notification.IHNotificationCenter;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

/**
 * 邮箱验证回调
 */
public class EmailSignupStatusCallbackWrapper implements ZenriTecCallback {
    private ZenriTecCallback mCallback;

    public EmailSignupStatusCallbackWrapper(ZenriTecCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(ResultMessage msg) {
        if (mCallback != null) {
            mCallback.onSuccess(msg);
        }
        AccountPersistenceUtil.clearPticketInfo();
        IHNotificationCenter.setEmailVerifyResult(msg);
    }

    @Override
    public void onFailure(FailMessage error) {
        // Reads the code straight away, so a null error would throw before the caller is notified.
        if (isEmailInvalidate(error.getCode())) {
            //邮箱ticket已失效
            AccountPersistenceUtil.clearPticketInfo();
        }
        if (mCallback != null) {
            mCallback.onFailure(error);
        }
    }

    /**
     * Only codes 102, 233, 234, 235 and 237 count as an invalid email ticket; 236, for example,
     * leaves the stored pticket in place.
     */
    public static boolean isEmailInvalidate(int code) {
        return code == 102 || code == 233
                || code == 234
                || code == 235 || code == 237;
    }
}
