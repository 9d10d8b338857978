/*
 * Declares what a payment-channel bridge offers: install and readiness checks, payment, product
 * lookup, recovery of unfinished purchases, subscription support and QR-code payment. Because it
 * extends IThird, IThirdResource and IThirdActivityResult, an implementation also takes part in
 * those shared interfaces. Every operation returns void and reports its result through the
 * callback it is given. Most methods take a FragmentActivity and a payment channel type string.
 * getIThirdFactory exposes the IPayThirdFactory that supplies per-channel BaseThirdPay instances.
 */
package com.zenritec.sdk.lib.pay.callback.third;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumeAllPurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecSupportSubscriptionCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback;
import com.zenritec.sdk.lib.thirdapi.IThird;
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult;
import com.zenritec.sdk.lib.thirdapi.IThirdResource;

import java.util.List;

public interface IPayThirdApi extends IThird, IThirdResource,IThirdActivityResult {

    /**
     * 获取工厂方法
     * @return
     */
    IPayThirdFactory getIThirdFactory();


    /**
     * 检测是否安装了支付App
     * @param activity
     * @param payType
     * @param zenriTecPayReadyCallback
     */
    void isAppInstalledForPayChannelType(FragmentActivity activity, String payType, ZenriTecPayReadyCallback zenriTecPayReadyCallback);


    /**
     * 检测是否已经准备好支付了
     * @param activity
     * @param payType
     * @param zenriTecPayReadyCallback
     */
    void isReadyToPay(FragmentActivity activity, String payType, ZenriTecPayReadyCallback zenriTecPayReadyCallback);

    /**
     * 支付
     * @param activity
     * @param payType
     * @param data
     * @param productType
     * @param callback
     */
    void pay(FragmentActivity activity, String payType, PayEneity data, ProductType productType, ZenriTecPayCallback callback);


    /**
     * 查询商品
     * @param activity
     * @param skus
     * @param productType
     * @param callback
     */
    void querySkuDetails(FragmentActivity activity, List<String> skus, ProductType productType, ZenriTecQuerySkuCallback callback);


    /**
     * Overload without a ProductType argument; which product type applies is left to the
     * implementation.
     */
    void querySkuDetails(FragmentActivity activity, List<String> skus, ZenriTecQuerySkuCallback callback);

    /**
     * 补单
     * @param activity
     * @param purchaseToken
     * @param callback
     */
    void resumePurchaseById(FragmentActivity activity, final String purchaseToken, ZenriTecResumePurchaseCallback callback);

    /**
     * 重新查询没有关单的订单
     */
    void resumeAllPurchases(FragmentActivity activity, ZenriTecResumeAllPurchaseCallback callback);

    /**
     * 判断当前用户是否支持订阅
     * @param payType
     * @param callback
     */
    void isSupportForSubscription(String payType, ZenriTecSupportSubscriptionCallback callback);

    /**
     * 二维码支付
     * @param context
     * @param payChnnalType
     * @param payEneity
     * @param productType
     * @param pollingPayUrlCallback
     * @param zenriTecPayCallback
     * @param ecomAppId
     */
    void payQRCodeWithPayUrl(FragmentActivity context,
                             String payChnnalType,
                             PayEneity payEneity,
                             ProductType productType,
                             ZenriTecPollingPayUrlCallback pollingPayUrlCallback,
                             ZenriTecPayCallback zenriTecPayCallback,
                             String ecomAppId);

    /**
     * Unlike payQRCodeWithPayUrl, this takes the payment URL itself, with no polling callback and
     * no ecomAppId.
     */
    void payQRCode(FragmentActivity activity, String payType, PayEneity payEneity, String payUrl, ZenriTecPayCallback  zenriTecPayCallback);

    /**
     * Takes no arguments, so it can only act on whatever QR-code payment the implementation is
     * currently tracking.
     */
    void cancelPayQRCodeWithPayUrl();
}
