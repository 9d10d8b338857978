/*
 * Gives pay-channel implementations a common base that answers the optional members of IThirdPay,
 * IThirdIAP and IThirdPrePay with do-nothing bodies, so a channel overrides only what it supports.
 * Subclasses still have to supply isReadyToPay and pay, plus whatever IThird declares, because
 * nothing here implements them. Most defaults are silent, so a caller waiting on a callback from a
 * method that was not overridden never hears back.
 */
package com.zenritec.sdk.lib.pay.api;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecIapListener;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayPreOrderCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumeAllPurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecSupportSubscriptionCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;

import java.util.List;

public abstract class BaseThirdPay implements IThirdPay, IThirdIAP, IThirdPrePay {
    @Override
    public void preparePay(FragmentActivity context, PayEneity entity, ProductType productType, ZenriTecPayPreOrderCallback preOrderCallback, ZenriTecPayCallback zenriTecPayCallback) {

    }

    /**
     * Default ignores the request and never invokes the callback; a channel that keeps purchase
     * history overrides it.
     */
    @Override
    public void queryAllPurchasedProducts(ProductType productType, ZenriTecQueryAllPurchasedProductCallback callback) {

    }

    /**
     * Answers at once on the caller's thread with true, so a null outCall throws here; a channel
     * without subscriptions must override this to report false.
     */
    @Override
    public void isSupportForSubscription(ZenriTecSupportSubscriptionCallback outCall) {
        // 默认是支持订阅的。
        outCall.isSupport(true);
    }


    /**
     * Neither onResult nor onError fires unless a channel overrides this.
     */
    @Override
    public void getProductDetail(FragmentActivity mContext, List<String> productIds, ProductType productType, ZenriTecQuerySkuCallback callback) {

    }

    @Override
    public void resumePurchaseById(FragmentActivity activity, String orderId, ZenriTecResumePurchaseCallback callback) {

    }

    /**
     * No listener is kept by default, so registering and unregistering have no effect until a
     * channel stores one.
     */
    @Override
    public void registerIapListener(ZenriTecIapListener mIapListener) {

    }

    @Override
    public void unRegisterIapListener() {

    }

    @Override
    public void resumeAllPurchases(FragmentActivity activity, ZenriTecResumeAllPurchaseCallback callback) {

    }

    /**
     * 目前腾讯支持的。
     *
     * @param activity
     * @param partnerId
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param entity
     * @param preOrderCallback
     * @param zenriTecPayCallback
     */
    @Override
    public void tencentPay(FragmentActivity activity, String partnerId, String prepayId, String nonceStr, String timeStamp, PayEneity entity, ZenriTecPayPreOrderCallback preOrderCallback, ZenriTecPayCallback zenriTecPayCallback) {

    }

    @Override
    public void goToSubscribeEditView(Activity mContext, String sku) {

    }

    @Override
    public void goToSubscribeManagerView(Activity mContext) {

    }
}
