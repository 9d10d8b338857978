/*
 * Connects the SDK's general third-party pay interface to Google Play billing through the
 * IHBillingClient singleton. A purchase runs in two phases. First, preparePay looks up the
 * product, fills the pay entity from the store data and asks the caller to start a pre-order. Then
 * pay parses the order JSON and launches the billing flow, keeping the entity and callback in
 * fields until onPurchasesUpdated delivers the outcome. Completed purchases are checked by the
 * server for each product before the stored callback hears the result, and resetParams clears that
 * shared state after each final outcome. Purchases still held by the billing client are
 * re-verified in one batch request on connect, on foreground, or on request.
 */
package com.zenritec.library.accountsdk.google.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.zenritec.library.accountsdk.google.api.IGoogleVerifyApi;
import com.zenritec.library.accountsdk.google.bean.GoogleIABBean;
import com.zenritec.library.accountsdk.google.bean.GoogleVerifyResult;
import com.zenritec.library.accountsdk.google.billing.IHBillingClient;
import com.zenritec.library.accountsdk.google.billing.IHBillingResult;
import com.zenritec.library.accountsdk.google.billing.IProductDetailsResponseListener;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDefaultSignRuleInterceptor;
import com.zenritec.sdk.lib.network.manager.ZenriTecNetworkCodeManager;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.pay.api.BaseThirdPay;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayPreOrderCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumeAllPurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.model.IHProductType;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.model.PayStatus;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;
import com.zenritec.sdk.lib.pay.api.model.SkuDetails;
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode;
import com.zenritec.sdk.lib.pay.util.PayUtils;
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager;
import com.zenritec.sdk.lib.thirdapi.map.IHRegister;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager;
import com.zenritec.sdk.lib.utils.lifecycle.IAppLifecycleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

import org.json.JSONObject;

/**
 * The component registers itself as the purchase-update listener, the app-lifecycle listener and
 * the billing-connection listener. Purchase results, foreground events and connection events
 * therefore all come back into this object.
 */
@Component(keys = {"iab","google"},value= BaseThirdPay.class)
public class IHGooglePayComponent extends BaseThirdPay implements
        IHBillingClient.OnPurchaseUpdateListener, IAppLifecycleListener, IHBillingClient.IBillingClientConnectListener {

    public final static String TAG = "IHGoogleComponent";
    // Only onCreate sets this, and only after a successful init. It shows that the component was
    // set up, not that billing is connected; that is checked separately through
    // isBillingSetupComplete.
    private final AtomicBoolean isSupportGoogle = new AtomicBoolean(false);
    // This is the order in flight. realPay sets it and resetParams clears it. postPayLog and the
    // already-owned resume path in onPurchasesUpdated read it.
    private PayEneity mPayEntity;
    // This holds the caller's callback across the asynchronous billing flow, because the result
    // arrives later in onPurchasesUpdated or in a verify callback rather than in the pay call
    // itself.
    ZenriTecPayCallback mZenriTecPayCallback;
    // pay sets this, and resetParams never clears it. onPurchasesUpdated reuses it when it resumes
    // an item that is already owned.
    private FragmentActivity mActivity;

    @Override
    public boolean onCreate(Context context) {
        // When no app key is registered for google, the method returns false before anything is
        // set up. isSupportGoogle then stays false and isReadyToPay reports error
        // ErrorCodeThirdSDKInitError.
        String appKey = IHRegister.getAppKey("google");
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        // Passing this as the connect listener means every successful billing connection calls
        // onConnect, which starts a resume of unacknowledged purchases.
        IHBillingClient.getInstance().init(context, this);
        isSupportGoogle.set(true);
        // This registration lets onForeground re-check unacknowledged purchases each time the app
        // returns to the foreground.
        AppLifecycleManager.getInstance().addAppLifecycleListener(this);
        return true;
    }

    @Override
    public void isReadyToPay(FragmentActivity activity, ZenriTecPayReadyCallback zenriTecPayReadyCallback) {
        // Readiness reflects only the outcome of onCreate. A billing client that has not yet
        // connected still reports 0 here, and the failure surfaces later in realPay or
        // getProductDetail.
        if(isSupportGoogle.get()){
            zenriTecPayReadyCallback.isPayReady(0, null);
        }else{
            zenriTecPayReadyCallback.isPayReady(PayErrorCode.ErrorCodeThirdSDKInitError, "Google pay init error.");
        }
    }

    @Override
    public void pay(FragmentActivity activity, PayEneity payEntity, String orderId, ZenriTecPayCallback zenriTecPayCallback) {

        // The activity is kept so that a later already-owned result can call resumePurchaseById
        // without the caller passing it again.
        mActivity = activity;
        realPay(activity,payEntity,orderId,zenriTecPayCallback);
    }

    @Override
    public void preparePay(FragmentActivity activity, PayEneity payEntity, ProductType product,
                           ZenriTecPayPreOrderCallback zenriTecPayPreOrderCallback, ZenriTecPayCallback zenriTecPayCallback) {
        // Each step of the flow is reported through addPayRepoLog with a PayStatus event id that is
        // passed through unchanged. These calls only record progress and do not affect control
        // flow.
        PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                payEntity.getQuantityStr(), PayStatus.PAY_STATUS_QUERY_SKUID, payEntity.getLocalPrice(),"");
        // Only the google app channel may buy through this component. Any other channel fails at
        // once with code ErrorCode_PARAM_ERROR, before any store query is made.
        if(!("google".equals(IHCoreConfig.INSTANCE.getAppChannel()))){
            PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                    payEntity.getQuantityStr(), PayStatus.PAY_STATUS_OPENSDK_CHECKFAIL, payEntity.getLocalPrice(),"非Google渠道调用");
            zenriTecPayCallback.onFailure(new FailMessage(PayErrorCode.ErrorCode_PARAM_ERROR, "Channel is not Google"));
            return;
        }

        // getProductDetail takes a list, so the single product id is wrapped in a one-element
        // list.
        List<String> productIds = new ArrayList<>();
        productIds.add(payEntity.getProductId());

        // The ProductType passed in decides whether a subs or an inapp query is made.
        this.getProductDetail(activity, productIds, product, new ZenriTecQuerySkuCallback() {
            @Override
            public void onResult(List<SkuDetails> list) {
                // An empty result and a result whose first entry is null both end the flow with
                // IHErrorCodeIabProductEmpty, and startPreOrder is never called. getProductDetail
                // turns an empty store answer into null, which also lands here.
                if(CollectionUtils.isEmpty(list) || list.get(0) == null){
                    PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                            payEntity.getQuantityStr(), PayStatus.PAY_STATUS_QUERY_SKUID_ERROR, payEntity.getLocalPrice(),"去google 查询sku详情为空");
                    if(zenriTecPayCallback != null){
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(PayErrorCode.IHErrorCodeIabProductEmpty);
                        failMessage.setMessage(PayErrorCode.getErrorMsg(PayErrorCode.IHErrorCodeIabProductEmpty));
                        zenriTecPayCallback.onFailure(failMessage);
                    }
                }else{
                    PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                            payEntity.getQuantityStr(), PayStatus.PAY_STATUS_QUERY_SKUID_SUCCESS, payEntity.getLocalPrice(),"去google 查询sku详情成功");
                    // Only the first detail is used. The entity is overwritten with store values,
                    // so the pre-order carries the store's product id, title, description and
                    // price rather than the caller's. The quantity is forced to 1.
                    payEntity.setProductId(list.get(0).getSku());
                    payEntity.setQuantity(1);
                    // The price type stored here is what realPay later compares with
                    // ProductType.SUBSCRIPTION's value to choose between the subs flow and the
                    // inapp flow.
                    payEntity.setPriceType(product.getValue());
                    payEntity.setProductName(list.get(0).getTitle());
                    payEntity.setProductDesc(list.get(0).getDescription());
                    payEntity.setCountry(Locale.getDefault().getCountry());
                    // The local price in pennies is turned into a string by concatenation. For
                    // example, 499 becomes "499".
                    payEntity.setLocalPrice(list.get(0).getLocalPricePenny()+"");
                    payEntity.setCurrency( list.get(0).getPriceCurrencyCode());
                    PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                            payEntity.getQuantityStr(), PayStatus.PAY_STATUS_REQUEST_ORDER, payEntity.getLocalPrice(),"开始预创建订单", payEntity.getCountry(), payEntity.getCurrency());
                    // Only this branch moves the flow forward. Both failure branches end it
                    // through zenriTecPayCallback instead.
                    zenriTecPayPreOrderCallback.startPreOrder(null, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(zenriTecPayCallback != null){
                    zenriTecPayCallback.onFailure(new FailMessage(errorCode, errorMsg));
                }
            }
        });

    }

    // This validates the input, stores the flow state, parses the order JSON carried in orderId
    // and launches the matching billing flow. The purchase result comes back asynchronously to
    // onPurchasesUpdated, because this is passed as the listener.
    private void realPay(FragmentActivity activity,PayEneity payEntity, String orderId, ZenriTecPayCallback zenriTecPayCallback) {

        // At this point no state has been stored yet, so this failure path has no need to call
        // resetParams.
        if(activity == null || TextUtils.isEmpty(orderId)){
            PayStatusLogManager.addPayRepoLog("iab", payEntity.getProductId(), payEntity.getOrderId(),
                    payEntity.getQuantityStr(), PayStatus.PAY_STATUS_OPENSDK_CHECKFAIL, payEntity.getLocalPrice(),"activity或者支付信息为空");
            zenriTecPayCallback.onFailure(new FailMessage(PayErrorCode.ErrorCode_PARAM_ERROR, "Incorrect payment parameters"));
            return;
        }

        // A billing client that is not connected fails with
        // ErrorCodeThirdLoginOrShareNetworkDisconnect. resetParams runs even though nothing is
        // stored yet.
        if(!IHBillingClient.getInstance().isBillingSetupComplete()){
            postPayLog(PayStatus.PAY_STATUS_PAYSDK_CONNECT_FAIL,"google 支付框架未初始化");
            if (zenriTecPayCallback != null) {
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                failMessage.setMessage("Google payment framework is not initialized");
                zenriTecPayCallback.onFailure(failMessage);
            }
            resetParams();
            return;
        }

        try {
            L.i(TAG, "pay params:" + orderId);

            // The entity and callback are stored before parsing. This lets the parse-failure log
            // carry the order details and lets onPurchasesUpdated find the callback later.
            mPayEntity = payEntity;
            mZenriTecPayCallback = zenriTecPayCallback;
            // orderId must be JSON for GoogleIABBean with a success flag, a result, and a
            // non-empty compact_payload. For example, a successful response whose result has no
            // compact_payload fails here with ErrorCodeThirdLoginOrShareNetworkDisconnect and
            // clears state.
            GoogleIABBean iabBean = new Gson().fromJson(orderId, GoogleIABBean.class);
            if(iabBean == null || !iabBean.isSuccess() || iabBean.getResult() == null
                    || TextUtils.isEmpty(iabBean.getResult().getCompact_payload())){
                postPayLog(PayStatus.PAY_STATUS_PAYSDK_PACK_FAIL, "解析后数据为空:"+orderId);
                if (zenriTecPayCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                    failMessage.setMessage("Google payment pre order error, please try again");
                    zenriTecPayCallback.onFailure(failMessage);
                }
                resetParams();
                return;
            }
            postPayLog(PayStatus.PAY_STATUS_PAYSDK_PACK_SUCCESS,"");
            // A price type equal to the SUBSCRIPTION value launches the subscription flow with the
            // server-given proration mode. Any other value, including an unset one, launches the
            // inapp flow.
            String purchaseType = payEntity.getPriceType() == ProductType.SUBSCRIPTION.getValue() ? "subs" : "inapp";
            if(purchaseType.equalsIgnoreCase("subs")){
                IHBillingClient.getInstance().launchBillingFlowForSub(activity, payEntity, iabBean.getResult().getProration_mode(), iabBean.getResult().getCompact_payload(), this);
            }else{
                IHBillingClient.getInstance().launchBillingFlowForInApp(activity, payEntity, iabBean.getResult().getCompact_payload(), this);
            }

        } catch (Exception e) {
            // Any exception from parsing or launching ends up here, for example malformed JSON in
            // orderId that Gson cannot read. The caller gets
            // ErrorCodeThirdLoginOrShareNetworkDisconnect and the stored state is cleared.
            L.v(TAG, "IabAsyncInProgressException :"+e.toString());
            postPayLog(PayStatus.PAY_STATUS_PAYSDK_CONNECT_FAIL,"google吊起支付出现异常:"+e.toString());
            if (zenriTecPayCallback != null) {
                FailMessage failMessage = new FailMessage();
                failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                failMessage.setMessage("Google suspended payment error");
                zenriTecPayCallback.onFailure(failMessage);
            }
            resetParams();
            return;
        }
    }

    @Override
    public void getProductDetail(FragmentActivity activity, List<String> productIds, ProductType product, ZenriTecQuerySkuCallback zenriTecQuerySkuCallback) {

        // The query is asynchronous and the callback is always invoked exactly once. A successful
        // query with no items is reported as onResult(null) rather than as an empty list.
        if(IHBillingClient.getInstance().isBillingSetupComplete()){
            String purchaseType = product == ProductType.SUBSCRIPTION ? "subs" : "inapp";
            IHBillingClient.getInstance().querySkuDetailsAsync(false, productIds, purchaseType, new IProductDetailsResponseListener() {
                @Override
                public void onResponse(BillingResult billingResult, List<SkuDetails> skuDetailsArrayList) {

                    if(zenriTecQuerySkuCallback != null){
                        // 0 is the OK response code of the Play Billing library. Any other code
                        // becomes IHErrorCodeQueryIapProductError with the store's debug message.
                        if(billingResult.getResponseCode() == 0){
                            if(CollectionUtils.isEmpty(skuDetailsArrayList)){
                                zenriTecQuerySkuCallback.onResult(null);
                            }else{
                                zenriTecQuerySkuCallback.onResult(skuDetailsArrayList);
                            }
                        }else{
                            zenriTecQuerySkuCallback.onError(PayErrorCode.IHErrorCodeQueryIapProductError,billingResult.getDebugMessage());
                        }
                    }

                }
            });
        }else{
            // When setup is incomplete, the same IHErrorCodeQueryIapProductError code is used as
            // for a failed query, so callers cannot tell the two apart by code.
            if(zenriTecQuerySkuCallback != null){
                zenriTecQuerySkuCallback.onError(PayErrorCode.IHErrorCodeQueryIapProductError, "google billing unavailable");
            }
        }
    }

    @Override
    public void resumePurchaseById(FragmentActivity activity, final String skuId, final ZenriTecResumePurchaseCallback zenriTecResumePurchaseCallback) {

        if(IHBillingClient.getInstance().isBillingSetupComplete()){
            try {
                // IHProductType maps the sku to a type. Consumable and un-consumable products are
                // queried as inapp; every other type, subscriptions included, is queried as subs.
                ProductType productType = IHProductType.getProductType(skuId);
                String purchaseType = ProductType.CONSUMABLE == productType || ProductType.UN_CONSUMABLE == productType ? "inapp" : "subs";
                IHBillingClient.getInstance().queryPurchasesAsync(skuId, purchaseType, new IHBillingClient.OnPurchasesListener() {
                    @Override
                    public void onPurchaseResponse(int responseCode, Purchase purchase) {
                        // A missing purchase or an empty token reports -1 with "purchase token is
                        // null". In that case no server request is made.
                        if(purchase != null && !TextUtils.isEmpty(purchase.getPurchaseToken())){
                            List<String> productIds = purchase.getProducts();
                            // Each product in the purchase is verified separately with the same
                            // token, and the callback is invoked once per product.
                            for(String productId : productIds){
                                String userProfileId = null;
                                if(purchase.getAccountIdentifiers() != null){
                                    userProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                }
                                try {

                                    String uid = null;
                                    // The user id is sent only for a logged-in user; otherwise
                                    // null goes to verifyIabToken.
                                    if(IHAccountComponent.getInstance().isLogin()){
                                        uid = IHAccountComponent.getInstance().getCurrentUserId();
                                    }
                                    RxExtKt.execute(ZenriTecNetClient.getInstance().apiService(IGoogleVerifyApi.class)
                                                    .verifyIabToken(productId, purchase.getPurchaseToken(), userProfileId, uid)
                                            , new ZenriTecResponseCallback<GoogleVerifyResult>() {
                                                @Override
                                                public void onSuccess(GoogleVerifyResult googleVerifyResult) {

                                                    // Any successful verify reports code 0. The server's
                                                    // deliver status is copied only when a result body
                                                    // was returned.
                                                    postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_VERIFY_SUCCESS,"");
                                                    if (zenriTecResumePurchaseCallback != null) {
                                                        ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                                                        resumePurchaseResult.setCode(0);
                                                        resumePurchaseResult.setMessage("success");
                                                        resumePurchaseResult.setSkuId(skuId);
                                                        if(googleVerifyResult != null){
                                                            resumePurchaseResult.setDeliverStatus(googleVerifyResult.getDeliver_status());
                                                        }
                                                        zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
                                                    }
                                                }

                                                @Override
                                                public void onFail(ZenriTecFailMessage failMessage) {
                                                    // A failed verify reports -1, with the exception
                                                    // source as the message rather than the server
                                                    // message.
                                                    postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_VERIFY_FAIL,"iab验证失败 msg:"+failMessage.getMessage()+",code:"+failMessage.getCode());
                                                    L.v(TAG, failMessage.getExceptionSource());
                                                    if (zenriTecResumePurchaseCallback != null) {
                                                        ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                                                        resumePurchaseResult.setCode(-1);
                                                        resumePurchaseResult.setMessage(failMessage.getExceptionSource());
                                                        resumePurchaseResult.setSkuId(skuId);
                                                        zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
                                                    }
                                                }
                                            });
                                }catch (Exception e){
                                    // This covers exceptions thrown while building or submitting
                                    // the verify request, before any network result exists.
                                    postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_CONSUME_FAIL,"google支付消费时出现异常,exception msg:"+e.getMessage());
                                    if (zenriTecResumePurchaseCallback != null) {
                                        ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                                        resumePurchaseResult.setCode(-1);
                                        resumePurchaseResult.setMessage("consumeAsync exception:"+ e);
                                        resumePurchaseResult.setSkuId(skuId);
                                        zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
                                    }
                                }
                            }
                        }else{
                            if (zenriTecResumePurchaseCallback != null) {
                                ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                                resumePurchaseResult.setCode(-1);
                                resumePurchaseResult.setMessage("purchase token is null");
                                resumePurchaseResult.setSkuId(skuId);
                                zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
                            }
                        }

                    }
                });
            }catch (Exception e){
                // This covers exceptions from getProductType or from starting the purchase query.
                if (zenriTecResumePurchaseCallback != null) {
                    ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                    resumePurchaseResult.setCode(-1);
                    resumePurchaseResult.setMessage("resume exception:"+ e);
                    resumePurchaseResult.setSkuId(skuId);
                    zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
                }
            }
        }else{
            // Reached only when billing setup is incomplete. The result then reports -1 with the
            // sku echoed back.
            if (zenriTecResumePurchaseCallback != null) {
                ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                resumePurchaseResult.setCode(-1);
                resumePurchaseResult.setMessage("engine is not Initialized or user not logined");
                resumePurchaseResult.setSkuId(skuId);
                zenriTecResumePurchaseCallback.resumePurchase(resumePurchaseResult);
            }
        }
    }

    @Override
    public void resumeAllPurchases(FragmentActivity activity, ZenriTecResumeAllPurchaseCallback callback) {
        // With ack false, every purchase the billing client holds is re-verified, whether or not
        // it has been acknowledged.
        realResumePurchases(false,callback);
    }

    // The ack flag is true when called from onForeground and onConnect, which also pass a null
    // callback. In that case only purchases that are not yet acknowledged or not yet in the
    // purchased state are sent.
    private void realResumePurchases(boolean ack,ZenriTecResumeAllPurchaseCallback callback) {
        if(!IHBillingClient.getInstance().isBillingSetupComplete()){
            L.v(TAG, "resumeAllPurchases isBillingSetupComplete false");
            if (callback != null) {
                callback.resumePurchase(-1, "isBillingSetupComplete false", null, null, null);
            }
            return;
        }

        try {
            IHBillingClient.getInstance().queryAllPurchaseAsync(new IHBillingClient.OnAllPurchasesListener() {
                @Override
                public void onPurchaseResponse(int responseCode, List<Purchase> purchases) {
                    // A response code of 0 with no purchases counts as success, with null lists.
                    // Any non-zero code reports -1 "fail".
                    if (responseCode == 0) {
                        if (CollectionUtils.isEmpty(purchases)) {
                            if (callback != null) {
                                callback.resumePurchase(0, "success", null, null, null);
                            }
                        } else {
                            L.d(TAG, "onPurchaseResponse:" + purchases.size()+","+purchases);
                            //只拿未ack的Purchase
                            if(ack){
                                List<Purchase> unAckPurchases = new ArrayList<>();
                                for (Purchase purchase : purchases) {
                                    // State 1 is PURCHASED in the Play Billing library, so only
                                    // purchases that are both purchased and acknowledged are
                                    // skipped. For example, one pending, one purchased but
                                    // unacknowledged and one purchased and acknowledged purchase
                                    // leave the first two for the batch.
                                    if (purchase.getPurchaseState() != 1 ||
                                            !purchase.isAcknowledged())
                                    {
                                        L.d(TAG, "onPurchaseResponse: unAckPurchases:" + purchase);
                                        unAckPurchases.add(purchase);
                                    }
                                }

                                // When every purchase is already acknowledged, success is reported
                                // without any network request.
                                if(unAckPurchases.isEmpty()){
                                    if (callback != null) {
                                        callback.resumePurchase(0, "success", null, null, null);
                                    }
                                }else{
                                    batchPurchases(unAckPurchases,callback);
                                }
                            }else{
                                //补单
                                batchPurchases(purchases,callback);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.resumePurchase(-1, "fail", null, null, null);
                        }
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while starting the query report -1 with the exception message.
            L.v(TAG, e.getMessage());
            if (callback != null) {
                callback.resumePurchase(-1, e.getMessage(), null, null, null);
            }
        }
    }

    // Sends one batch verify request for all given purchases and splits the answer per token into
    // success and failure lists for the callback.
    private void batchPurchases(List<Purchase> purchases,
                                                 ZenriTecResumeAllPurchaseCallback callback) {

        List<String> productIds = new ArrayList<>();
        List<String> purchaseTokens = new ArrayList<>();
        // Only the first product of each purchase is taken. Index i of productIds and index i of
        // purchaseTokens describe the same purchase, and the result loop relies on that pairing.
        for (Purchase purchase : purchases) {
            productIds.add(purchase.getProducts().get(0));
            purchaseTokens.add(purchase.getPurchaseToken());
        }

        // A separate client named ih_sdk_google_pay is built on every call with the signing and
        // error-code interceptors. Its fourth argument is three per product, for example 6 for two
        // purchases.
        ZenriTecNetClient zenriTecNetClient = ZenriTecNetClient.init("ih_sdk_google_pay",
                IHCoreConfig.INSTANCE.isDebug(),
                "",
                productIds.size() * 3,
                Arrays.asList(new Interceptor[]{new ZenriTecDefaultSignRuleInterceptor(),
                        new ZenriTecNetworkCodeManager.ZenriTecErrorCodeInterceptor()})
        );

        // A TreeMap iterates in key order: appid, deviceid, product_id, purchase_token, timestamp,
        // then uid when present.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("appid", IHCoreConfig.INSTANCE.getAppId());
        paramsMap.put("deviceid", IHDeviceUtils.INSTANCE.getDeviceId());
        String uid = null;
        // uid is added only for a logged-in user; otherwise the key is left out entirely.
        if(IHAccountComponent.getInstance().isLogin()){
            uid = IHAccountComponent.getInstance().getCurrentUserId();
            paramsMap.put("uid", uid);
        }
        // Both lists are sent as JSON array strings. For example, two products become ["p1","p2"].
        paramsMap.put("product_id",  new Gson().toJson(productIds));
        paramsMap.put("purchase_token", new Gson().toJson(purchaseTokens));
        paramsMap.put("timestamp", TimeUtils.getCurrentServerTime()+"");

        // These lists are filled inside the response callback and handed to the caller together at
        // the end.
        List<String> successProductIds = new ArrayList<>();
        List<ResumePurchaseResult> successPayments = new ArrayList<>();
        List<String> failProductIds = new ArrayList<>();

        // The raw response string is requested so that the per-token result object can be read by
        // hand with JSONObject.
        RxExtKt.executeWithRawData(zenriTecNetClient.apiService(IGoogleVerifyApi.class).verifyIabTokenBatch(paramsMap),
                new ZenriTecResponseCallback<String>() {
            @Override
            public void onSuccess(String resultJsonStr) {
                try {
                    // An empty body is reported as -1, with every requested product id in the
                    // failure list.
                    if (TextUtils.isEmpty(resultJsonStr)) {
                        if (callback != null) {
                            callback.resumePurchase(-1, "verify response is empty", null, null, productIds);
                        }
                    } else {
                        JSONObject json = new JSONObject(resultJsonStr);
                        //result
                        JSONObject resultObj = json.optJSONObject("result");
                        // The body must contain a "result" object keyed by purchase token.
                        if (resultObj == null) {
                            if (callback != null) {
                                callback.resumePurchase(-1, "verify response result is empty", null, null, null);
                            }
                        } else {
                            for (int i = 0; i < purchaseTokens.size(); i++) {

                                // Each token is looked up in the result. A missing entry, or a
                                // "code" other than 0 or 408, puts the product at the same index
                                // into the failure list. For example, tokens [t1, t2] with result
                                // {t1: {code: 0}} give success [p1], failure [p2], and an overall
                                // -1.
                                JSONObject resultItemObj = resultObj.optJSONObject(purchaseTokens.get(i));
                                if (resultItemObj != null) {
                                    int deliverStatus = resultItemObj.optInt("code");
                                    // Code 408 counts as delivered here, as 0 does. handlePurchase
                                    // treats the same status as a success and attaches a
                                    // user-mismatch description.
                                    if(deliverStatus == 0 || deliverStatus == 408){
                                        ResumePurchaseResult resumePurchaseResult = new ResumePurchaseResult();
                                        resumePurchaseResult.setCode(0);
                                        resumePurchaseResult.setDeliverStatus(deliverStatus);
                                        resumePurchaseResult.setSkuId(productIds.get(i));
                                        successPayments.add(resumePurchaseResult);
                                        successProductIds.add(productIds.get(i));
                                    }else{
                                        failProductIds.add(productIds.get(i));
                                    }

                                } else {
                                    failProductIds.add(productIds.get(i));
                                }
                            }
                        }

                    }

                    // Any failure makes the overall code -1, but the success lists are still
                    // delivered, so callers must check the lists and not only the code.
                    if (callback != null) {
                        String message = "success";
                        int code = 0;
                        if (failProductIds.size() > 0) {
                            code = -1;
                            message = "some product ids is failed to resume";
                        }
                        callback.resumePurchase(code, message, successProductIds, successPayments, failProductIds);
                    }
                }catch (Throwable e){
                    // Errors in parsing the JSON report -1, with all requested product ids listed
                    // as failed.
                    L.e(e.getMessage());
                    if (callback != null) {
                        callback.resumePurchase(-1, e.getMessage(), null, null, productIds);
                    }
                }
            }

            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                        // The network failure code and message are passed through, with all
                        // requested product ids listed as failed.
                        if (callback != null) {
                            callback.resumePurchase(failMessage.getCode(), failMessage.getMessage(), null, null, productIds);
                        }
            }
        });
    }


    @Override
    public void onPurchasesUpdated(IHBillingResult billingResult, List<Purchase> purchases) {
        // This receives the outcome of a flow launched by realPay. Code 0 with a purchase list
        // sends each purchase to server verification. Code 0 with a null list falls through to the
        // generic failure branch below.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            L.d(TAG, "onPurchasesUpdated purchases.size:" + purchases.size());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            if(billingResult.getResponseCode() == 7){//该商品已拥有,需要手动调恢复购买
                // The stored activity and product id drive the resume. The pay callback is read
                // from the field when the resume finishes. This branch does not call resetParams.
                resumePurchaseById(mActivity, mPayEntity.getProductId(), new ZenriTecResumePurchaseCallback() {
                    @Override
                    public void resumePurchase(ResumePurchaseResult resumeResult) {
                        if(IHGooglePayComponent.this.mZenriTecPayCallback != null){
                            // A resume code of 0 is turned into a pay success carrying the deliver
                            // status. Any other resume code becomes a failure carrying that code
                            // and message.
                            if (resumeResult.getCode() == 0) {
                                PayResultMessage payResultMessage = new PayResultMessage();
                                payResultMessage.setCode("0");
                                payResultMessage.setDeliverStatus(resumeResult.getDeliverStatus());
                                payResultMessage.setMsg(resumeResult.getMessage());
                                IHGooglePayComponent.this.mZenriTecPayCallback.onSuccess(payResultMessage);
                            }else {
                                FailMessage failMessage = new FailMessage();
                                failMessage.setCode(resumeResult.getCode());
                                failMessage.setMessage(resumeResult.getMessage());
                                mZenriTecPayCallback.onFailure(failMessage);
                            }
                        }
                    }
                });
            }else if(billingResult.getResponseCode() == 1){
                // In each failure branch, postPayLog runs before resetParams so the log still
                // includes the stored order details. Code 1 maps to
                // ErrorCodeThirdLoginOrShareUserCanceled.
                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_CANCEL,"用户取消了支付操作");
                if(mZenriTecPayCallback != null){
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareUserCanceled);
                    failMessage.setMessage(PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdLoginOrShareUserCanceled));
                    mZenriTecPayCallback.onFailure(failMessage);
                }
                resetParams();
            }else if(billingResult.getResponseCode() == 2){
                // Code 2 maps to ErrorCodeThirdLoginOrShareNetworkDisconnect, with that code's
                // standard message.
                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL,"支付失败 msg:"+billingResult.getResponseCode()+" response"+billingResult.getDebugMessage());
                if(mZenriTecPayCallback != null){
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                    failMessage.setMessage(PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect));
                    mZenriTecPayCallback.onFailure(failMessage);
                }
                resetParams();
            }else if(billingResult.getResponseCode() == PayErrorCode.IHErrorCodeIabProductEmpty){
                // Code IHErrorCodeIabProductEmpty is passed through unchanged, with the store's
                // debug message.
                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL,"支付失败:"+billingResult.getResponseCode()+" response"+billingResult.getDebugMessage());
                if (mZenriTecPayCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(billingResult.getResponseCode());
                    failMessage.setMessage(billingResult.getDebugMessage());
                    mZenriTecPayCallback.onFailure(failMessage);
                }
                resetParams();
            }else {
                // Any other code maps to ErrorCodeThirdLoginOrShareOAuthFailed, with the store's
                // debug message.
                postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_FAIL,"支付失败:"+billingResult.getResponseCode()+" response"+billingResult.getDebugMessage());
                if (mZenriTecPayCallback != null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                    failMessage.setMessage(billingResult.getDebugMessage());
                    mZenriTecPayCallback.onFailure(failMessage);
                }
                resetParams();
            }
        }
    }

    // Each product of a completed purchase is checked with the server using the purchase token.
    // The stored pay callback then gets the result, and the flow state is cleared.
    private void handlePurchase(Purchase purchase) {

        L.v(TAG, "handlePurchase purchase " + purchase.toString());
        postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_SUCCESS,"google支付成功-开始验证");
            List<String> productIds = purchase.getProducts();
            for (String productId : productIds) {
                // Here an absent profile id is sent as an empty string, whereas resumePurchaseById
                // sends null.
                String userProfileId = "";
                if(purchase.getAccountIdentifiers() != null){
                    userProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                }
                try {
                    String uid = null;
                    if(IHAccountComponent.getInstance().isLogin()){
                        uid = IHAccountComponent.getInstance().getCurrentUserId();
                    }
                    RxExtKt.execute(ZenriTecNetClient.getInstance()
                                    .apiService(IGoogleVerifyApi.class)
                                    .verifyIabToken(productId, purchase.getPurchaseToken(), userProfileId, uid)
                            , new ZenriTecResponseCallback<GoogleVerifyResult>() {
                        @Override
                        public void onSuccess(GoogleVerifyResult googleVerifyResult) {

                            L.v(TAG, "handlePurchase onPurchaseConsume verifyIabToken onSuccess " + String.valueOf(purchase));
                            postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_VERIFY_SUCCESS,"");
                            if (mZenriTecPayCallback != null) {
                                PayResultMessage payResultMessage = new PayResultMessage();
                                payResultMessage.setCode("0");
                                if(googleVerifyResult != null){
                                    payResultMessage.setDeliverStatus(googleVerifyResult.getDeliver_status());
                                    // Status 408 still counts as success, with code "0". It is
                                    // marked with a user-mismatch description so the caller can
                                    // tell it apart.
                                    if(googleVerifyResult.getDeliver_status() == 408){
                                        payResultMessage.setErrorDescription("verify iap user not match");
                                    }
                                }
                                payResultMessage.setMsg("success");
                                // The store order id from the purchase is returned, not the SDK
                                // order id held in mPayEntity.
                                payResultMessage.setOrderId(purchase.getOrderId());
                                mZenriTecPayCallback.onSuccess(payResultMessage);
                            }
                            // Clearing the state after reporting ends the flow; later results find
                            // no callback to notify.
                            IHGooglePayComponent.this.resetParams();
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage failMessage) {

                            L.v(TAG, "handlePurchase onPurchaseConsume verifyIabToken onFail " + failMessage);
                            postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_VERIFY_FAIL,"iab验证失败 msg:"+failMessage.getMessage()+",code:"+failMessage.getCode());
                            if (mZenriTecPayCallback != null) {
                                // PayUtils converts the network failure into the FailMessage form
                                // the pay callback expects.
                                mZenriTecPayCallback.onFailure(PayUtils.failMessageTransfer(failMessage));
                            }
                            IHGooglePayComponent.this.resetParams();
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while submitting the verify request report
                    // ErrorCodeThirdLoginOrShareOAuthFailed and clear the stored state.
                    L.v(TAG, "Error consuming.");
                    postPayLog(PayStatus.PAY_STATUS_RETURN_SDK_CONSUME_FAIL,"google支付消费时出现异常,exception msg:"+e.getMessage());
                    if (mZenriTecPayCallback != null) {
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                        failMessage.setMessage("Error consuming. Exception occurred when Google paid for consumption");
                        mZenriTecPayCallback.onFailure(failMessage);
                    }
                    IHGooglePayComponent.this.resetParams();
                }
            }
    }

    @Override
    public void onDestroy() {
        // This clears only the order in flight and its callback. mActivity and the listener
        // registrations stay as they are.
        resetParams();
    }

    private void resetParams(){
        mPayEntity = null;
        mZenriTecPayCallback = null;
    }

    // When mPayEntity is set, the order's product, id, quantity, price, country and currency go
    // into the log; otherwise blanks are logged. Callers therefore log before calling resetParams.
    private void postPayLog(int eventId, String eventMsg){
        if(mPayEntity != null){
            PayStatusLogManager.addPayRepoLog("iab", mPayEntity.getProductId(), mPayEntity.getOrderId(),
                    mPayEntity.getQuantityStr(), eventId, mPayEntity.getLocalPrice(),eventMsg, mPayEntity.getCountry(), mPayEntity.getCurrency());
        }else{
            PayStatusLogManager.addPayRepoLog("iab", "", "",
                    "", eventId, "",eventMsg);
        }
    }

    @Override
    public void goToSubscribeEditView(Activity activity, String sku) {
        super.goToSubscribeEditView(activity, sku);
        // The base-class behaviour runs first, then the store's subscription page opens for the
        // given sku.
        IHBillingClient.getInstance().goToSubscribePage(activity, sku);
    }

    @Override
    public void goToSubscribeManagerView(Activity activity) {
        super.goToSubscribeManagerView(activity);
        // A null sku asks the billing client for the general subscription page rather than the
        // page of one product.
        IHBillingClient.getInstance().goToSubscribePage(activity, null);
    }

    // There is no callback, so results are not reported to any caller, but unacknowledged
    // purchases are still sent for verification.
    @Override
    public void onForeground() {
        //恢复未ack的 Purchases
        realResumePurchases(true,null);
    }

    @Override
    public void onBackground() {

    }

    // Nothing is done on disconnect. Later operations detect the lost connection through
    // isBillingSetupComplete.
    @Override
    public void onDisConnect() {

    }

    @Override
    public void onConnect() {
        //补漏单: 恢复未ack的 Purchases
        realResumePurchases(true,null);
    }
}
