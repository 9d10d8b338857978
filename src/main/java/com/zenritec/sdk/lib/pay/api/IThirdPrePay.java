/*
 * Declares one pay entry point that takes prepaid order fields already issued by a server.
 */
package com.zenritec.sdk.lib.pay.api;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayPreOrderCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;

/**
 * The four order fields are plain Strings in the order timestamp, noncestr, partnerId, prepayId;
 * the compiler cannot catch swapped values, so callers must keep this order.
 */
public interface IThirdPrePay {
    /**
     * 预付款。
     *
     * @param activity          上下文。
     * @param entity            实体。
     * @param preOrderCallback  预付款的回调，腾讯内容将在该回调返回。
     * @param zenriTecPayCallback 支付回调。
     */
    void tencentPay(FragmentActivity activity, String timestamp, String noncestr, String partnerId, String prepayId, PayEneity entity, ZenriTecPayPreOrderCallback preOrderCallback, ZenriTecPayCallback zenriTecPayCallback);

}
