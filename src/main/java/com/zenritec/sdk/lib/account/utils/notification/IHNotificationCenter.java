/*
 * Publishes email verification results to any observer through one process-wide LiveData. Writers
 * may post from any thread, and observers receive values on the main thread, where a new observer
 * is first given the latest value.
 */
package com.zenritec.sdk.lib.account.utils.notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

public class IHNotificationCenter {
    // 邮箱验证结果
    private final static MutableLiveData<ResultMessage> EMAIL_VERIFY_LIVE_DATA = new MutableLiveData<>();

    public static LiveData<ResultMessage> getEmailVerifyLiveData() {
        return EMAIL_VERIFY_LIVE_DATA;
    }

    /**
     * 更新邮箱验证结果，谨慎处理，可能其他监听器也得到了消息。
     *
     * @param message
     */
    public static void setEmailVerifyResult(ResultMessage message) {
        // postValue is asynchronous; if several results are posted before the main thread runs,
        // observers see only the last one.
        EMAIL_VERIFY_LIVE_DATA.postValue(message);
    }

    /**
     * 清空邮箱验证结果
     */
    public static void clearEmailVerifyResult() {
        // Observers are then called with null, so they must ignore a null ResultMessage; clearing
        // stops a stale result from being replayed to later observers.
        EMAIL_VERIFY_LIVE_DATA.postValue(null);
    }

}
