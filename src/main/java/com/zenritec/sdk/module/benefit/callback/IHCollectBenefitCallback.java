/*
 * Reports a finished benefit collection, or that login is required first.
 */
package com.zenritec.sdk.module.benefit.callback;

public interface IHCollectBenefitCallback {
    /**
     * 领取权益
     */
    void collectFinish(boolean needToOpenActivity, int result);

    void needLogin();
}
