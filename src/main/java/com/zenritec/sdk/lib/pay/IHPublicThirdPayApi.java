package com.zenritec.sdk.lib.pay;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecIapListener;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult;
import com.zenritec.sdk.lib.thirdapi.IThirdResource;

import java.util.List;

/**
 * 支付接口公共api
 */
public interface IHPublicThirdPayApi extends IThirdResource, IThirdActivityResult {
    /**
     * 查看所有历史未消耗和订阅购买，主要是恢复掉单使用。
     * @param channelType 支付的渠道类型，如 谷歌是 iab ，费率卡是 tmallott
     */
    void queryAllPurchasedProducts(String channelType, ProductType productType, ZenriTecQueryAllPurchasedProductCallback outerCallback);

    /**
     * 查询商品的sku，包括消耗型商品，
     */
    void querySkuDetails(FragmentActivity activity, List<String> skuProductIds, ZenriTecQuerySkuCallback outerCallback);

    /**
     * 查询商品的sku，包括消耗型商品，
     */
    void querySkuDetails(FragmentActivity activity, List<String> skuProductIds, ProductType outProductType, ZenriTecQuerySkuCallback outerCallback);

    /**
     * 恢复购买，主要是恢复掉单使用。
     */
    void resumePurchaseById(FragmentActivity activity, String channelType, ZenriTecResumePurchaseCallback outerCallback);

    /**
     * 注册一个监听回调。
     * @param channelType 支付的渠道类型，如 谷歌是 iab ，费率卡是 tmallott
     */
    void registerIapListener(String channelType, ZenriTecIapListener mIapListener);

    /**
     * 删除注册的全局监听回调 这里使用是指定产品 的监听。
     * @param channelType 支付的渠道类型，如 谷歌是 iab ，费率卡是 tmallott
     */
    void unRegisterIapListener(String channelType);

    /**
     * 跳转订阅编辑页
     *
     */
    void goToSubscribeEditView(Activity mContext, String sku, String purchaseId);

    /**
     * 跳转订阅管理页
     */
    void goToSubscribeManagerView(Activity mContext, String skuId);

    /**
     * 判断支付渠道是否支持。
     * @param channelType 支付的渠道类型，如 谷歌是 iab ，费率卡是 tmallott
     */
    void isAppInstalledForPayChannelType(FragmentActivity mContext, String channelType, ZenriTecPayReadyCallback mCallback);

}
