package com.zenritec.sdk.lib.pay.api;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.pay.api.callback.ZenriTecIapListener;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQueryAllPurchasedProductCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumeAllPurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.model.ProductType;

import java.util.List;

/**
 * 第三方支付接口。
 */
public interface IThirdIAP {

    /**
     * 恢复所有的已购买的商品。
     */
    void resumeAllPurchases(FragmentActivity context, ZenriTecResumeAllPurchaseCallback callback);

    /**
     * 恢复掉单的情况, 调取支付。
     * @param activity 上下文。
     * @param productId 产品id。
     * @param callback 回调。
     */
    void resumePurchaseById(FragmentActivity activity, String productId, ZenriTecResumePurchaseCallback callback);

    /**
     * 注册一个监听回调。
     */
    void registerIapListener(ZenriTecIapListener mIapListener);

    /**
     * 删除注册的全局监听回调。
     */
    void unRegisterIapListener();

    /**
     * 获取商品的简单描述
     */
    void getProductDetail(FragmentActivity context, List<String> unRecoveredPurchases, ProductType productType, ZenriTecQuerySkuCallback outerCallback);


    /**
     * 查看所有历史未消耗和订阅购买，主要是恢复掉单使用。
     */
    void queryAllPurchasedProducts(ProductType productType, ZenriTecQueryAllPurchasedProductCallback callback);

    /**
     * 跳转订阅编辑页 （部分渠道如Google，amazon不需要要购买id，而只需要skuId）
     *
     */
    void goToSubscribeEditView(Activity mContext, String skuId);

    /**
     * 跳转订阅管理页
     */
    void goToSubscribeManagerView(Activity mContext);




}
