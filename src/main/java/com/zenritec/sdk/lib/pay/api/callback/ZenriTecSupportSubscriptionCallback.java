/*
 * Receives whether a channel supports subscriptions; BaseThirdPay answers true unless overridden,
 * and failures arrive through IFailInterface.
 */
package com.zenritec.sdk.lib.pay.api.callback;

import com.zenritec.sdk.lib.thirdapi.IFailInterface;

public interface ZenriTecSupportSubscriptionCallback extends IFailInterface {

    /**
     * @param supportForSubscription 支持返回ture，不支持为false。
     */
    void isSupport(boolean supportForSubscription);

}
