/*
 * Declares what every pay channel must offer: a readiness check, starting a payment, reporting
 * subscription support and preparing an order before paying. Results come back only through the
 * passed callbacks, never as return values.
 */
package com.zenritec.sdk.lib.pay.api;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayPreOrderCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecSupportSubscriptionCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.thirdapi.IThird;

/**
 * Extends IThird, so a channel is also a general third-party component; BaseThirdPay gives
 * defaults for isSupportForSubscription and preparePay, leaving isReadyToPay and pay to each
 * channel.
 */
public interface IThirdPay extends IThird {

    /**
     * 判断支付渠道是否支持。
     *
     * @param mContext
     * @param mCallback
     */
    void isReadyToPay(FragmentActivity mContext, ZenriTecPayReadyCallback mCallback);

    /**
     * 发起支付。
     *
     * @param activity 当前的activity。
     * @param entity   支付实体。
     * @param extendfo  扩展功能，个别的通道有特殊的字段，可以用这个。
     * @param mCallback 支付回调。
     */
    void pay(FragmentActivity activity, PayEneity entity, String extendfo, ZenriTecPayCallback mCallback);

    /**
     * 判断支付渠道是否支持。
     * 主要用作订阅。
     *
     * @param outCall
     */
    void isSupportForSubscription(ZenriTecSupportSubscriptionCallback outCall);

    /**
     * 在支付前的准备
     *
     * @param activity
     * @param entity
     * @param productType 商品类型 nsub cons 需要和s后台一致，这里特殊使用。
     */
    void preparePay(FragmentActivity activity, PayEneity entity, ProductType productType, ZenriTecPayPreOrderCallback preOrderCallback, ZenriTecPayCallback zenriTecPayCallback);



}
