/*
 * Wraps the Play Billing library's BillingClient in one process-wide instance that connects to the
 * billing service, reconnects after a growing delay, queries product details, starts purchase
 * flows and queries, consumes and acknowledges purchases. init registers a connect listener and
 * starts the connection. The connection callbacks update billingSetupComplete and report it to
 * every registered listener. Each product query probes isFeatureSupported and, depending on the
 * answer, uses either the older SkuDetails API or the newer ProductDetails API; results are passed
 * through as library objects or mapped into the SDK's own SkuDetails model. The launch methods
 * query details for one product, and for subscriptions check current purchases to pick a new,
 * relaunch or replacement flow; the purchase outcome then arrives through onPurchasesUpdated to
 * the listener stored by the latest launch call. Every method except init uses billingClient
 * without a null check, so init must run first.
 */
package com.zenritec.library.accountsdk.google.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself with the library both as the purchase-update listener, set when the client is
 * built, and as the connection-state listener passed to every startConnection call.
 */
public class IHBillingClient implements PurchasesUpdatedListener , BillingClientStateListener {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile IHBillingClient sInstance;
    /**
     * Built once by the first init call and reused afterwards; it stays null until then, and every
     * query, launch, consume and acknowledge method dereferences it.
     */
    private BillingClient billingClient;

    /**
     * Written by each launch call, replacing the previous value, so only the most recent caller
     * receives onPurchasesUpdated results, whichever flow they belong to; it stays null until the
     * first launch.
     */
    private OnPurchaseUpdateListener onPurchaseUpdateListener;
    /** 重连时间 */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /** 连接状态 */
    private boolean billingSetupComplete = false;
    private final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();

    /** SKU详细信息重新查询间隔 4 小时  */
    private static final long SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L * 4L;

    /** 重连定时器时间  */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    /** 重连定时器最大时间 15分钟  */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;

    /**
     * Kept in registration order with no duplicates (checked with contains, so by equals); the
     * shown code never removes entries, so each listener is called on every later connect or
     * disconnect.
     */
    private List<IBillingClientConnectListener> listeners=new ArrayList<>();
    private int realMode = 5;


    /**
     * Bound to the main looper, so reconnect attempts always run on the main thread, whatever
     * thread reported the disconnect.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 回调方法
     */
    public interface OnPurchaseUpdateListener {
        /**
         * purchases is null on the error paths of the launch methods, and on library results it is
         * passed through exactly as the library gave it.
         */
        void onPurchasesUpdated(IHBillingResult billingResult, List<Purchase> purchases);
    }

    /**
     * Private so instances come only from getInstance, which keeps one shared connection and one
     * listener list.
     */
    private IHBillingClient(){

    }

    /**
     * First check skips the lock once the instance exists; the second check inside the lock stops
     * two racing threads from each creating one.
     */
    public static IHBillingClient getInstance() {
        if (sInstance == null) {
            synchronized (IHBillingClient.class) {
                if (sInstance == null) {
                    sInstance = new IHBillingClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置模式
     *
     * @param realMode
     */
    public void setMode(int realMode) {
        this.realMode = realMode;
    }

    public void init(Context context,IBillingClientConnectListener listener){
        // A listener passed again is not added a second time, but the connection steps below still
        // run for that call.
        if(listeners.contains(listener)==false){
            listeners.add(listener);
        }
        // Already connected: every registered listener, not only the new one, gets onConnect
        // again, and no new connection is started.
        if(billingSetupComplete){
            notifyConnectList();
            return ;
        }

        // The client is created once with this object as purchase listener; enablePendingPurchases
        // lets the library report purchases that are still pending payment.
        if(billingClient==null){
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // Called on every init while not connected, including when a connection or a scheduled
        // retry is already under way; the outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    /**
     * Sends each listener onConnect or onDisConnect according to the current flag, so callers must
     * update billingSetupComplete before calling this.
     */
    private void notifyConnectList(){
        for(int i=0;i<listeners.size();i++){
            if(isBillingSetupComplete()){
                listeners.get(i).onConnect();
            }else{
                listeners.get(i).onDisConnect();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Cleared before notifying so listeners asking isBillingSetupComplete see false; from now
        // on consumePurchase and acknowledgePurchase return without doing anything.
        billingSetupComplete = false;
        notifyConnectList();
        // Reconnection is scheduled only after the listeners have heard about the disconnect.
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Posts one reconnect attempt after the current delay, then doubles the delay for the next
     * attempt, capped at fifteen minutes. Starting from 1000 ms the waits are 1 s, 2 s, 4 s and so
     * on up to 512 s; the next doubling gives 1,024,000 ms, which is cut to 900,000 ms, and every
     * later wait stays at 900 s until a successful setup resets it.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // A connection that succeeded meanwhile, for example through another init
                        // call, makes the pending attempt a no-op.
                        if(billingSetupComplete){
                            return ;
                        }
                        billingClient.startConnection(IHBillingClient.this);
                    }
                },
                reconnectMilliseconds);
        // Doubled when scheduling, so the attempt just posted uses the value from before the
        // doubling.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // Log includes this instance's toString so log lines from different instances can be told
        // apart.
        Log.d("GoogleHelper", "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage() + this);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just
            // means that you have a connection to the Billing service.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            // Set before notifying so listeners that check isBillingSetupComplete inside onConnect
            // already see true.
            billingSetupComplete = true;
            // The same feature probe is repeated in querySkuDetailsAsync; here a
            // FEATURE_NOT_SUPPORTED answer only records a statistics event and does not stop
            // setup.
            BillingResult billingResult1 = billingClient.isFeatureSupported("fff");
            if(billingResult1.getResponseCode()== BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
                IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_google_pay_service_not_support");
            }
            // Success is reported to every registered listener, including ones that already got
            // onConnect earlier.
            notifyConnectList();
        }else{
            // Any non-OK setup code schedules another attempt without notifying listeners, and the
            // delay is not reset, so repeated failures keep lengthening the wait.
            retryBillingServiceConnectionWithExponentialBackoff();
        }

    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Library callback for every purchase flow. The BillingResult is copied into an
        // IHBillingResult holding only its code and debug message, and the list is forwarded
        // unchanged; with no listener stored yet the update is only logged.
        L.d("GoogleHelper", "onPurchasesUpdated:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage() + "," + purchases);
        if (onPurchaseUpdateListener != null) {
            onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), purchases);
        }
    }

    /**
     * 查询连接状态
     * @return
     */
    public boolean isBillingSetupComplete(){
        // Reflects only the last connect or disconnect callback; it starts false and is not
        // changed when init is called.
        return billingSetupComplete;
    }

    /**
     * 异步查询SKU详细信息列表
     * @param useGoogleObject
     * @param skuList
     * @param skuType BillingClient.SkuType.SUBS  BillingClient.SkuType.INAPP
     */
    public void querySkuDetailsAsync(boolean useGoogleObject,List<String> skuList, String skuType, IProductDetailsResponseListener skuDetailsResponseListener){
        // Passes no original-object listener, so a call with useGoogleObject true through this
        // overload delivers its result to nobody.
        querySkuDetailsAsync(useGoogleObject,skuList,skuType,skuDetailsResponseListener,null);
    }

    /**
     * 异步查询SKU详细信息列表
     * @param skuList
     * @param skuType BillingClient.SkuType.SUBS  BillingClient.SkuType.INAPP
     */
    public void querySkuDetailsAsync(boolean useGoogleObject,List<String> skuList, String skuType,
                                     IProductDetailsResponseListener skuDetailsResponseListener, IProductDetailsOriginalResponseListener productDetailsOriginalResponseListener){
        // skuList must be non-null. An empty list ends the call at once with a built ERROR result
        // reported only to the mapped-result listener; the original-object listener is never
        // called on this path.
        if (skuList.isEmpty()) { // skuList 为空时直接回调
            if(skuDetailsResponseListener!=null){
                skuDetailsResponseListener.onResponse(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                        .setDebugMessage("skuIds is empty")
                        .build(), null);
            }
            return;
        }

        // Probed on every call, so the API used can differ between calls; only
        // FEATURE_NOT_SUPPORTED picks the SkuDetails path, and any other answer, errors included,
        // picks ProductDetails.
        BillingResult billingResult1 = billingClient.isFeatureSupported("fff");

        if(billingResult1.getResponseCode()== BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
            // Older API: one query for all ids with one shared type.
            billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder()
                            .setType(skuType)
                            .setSkusList(skuList)
                            .build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            L.d("GoogleHelper", "onSkuDetailsResponse:" + skuDetailsList);
                            // With useGoogleObject the raw list goes out in the second argument
                            // and the third is null; the launch methods tell the two APIs apart by
                            // which list is non-null.
                            if(useGoogleObject){
                                if(productDetailsOriginalResponseListener!=null){
                                    productDetailsOriginalResponseListener.onResponse(billingResult,skuDetailsList,null);
                                }
                            }else{
                                // A null library list produces an empty mapped list, which is
                                // still reported together with the library's result code.
                                List<com.zenritec.sdk.lib.pay.api.model.SkuDetails> lastSkuDetails = new ArrayList<>();
                                if(skuDetailsList!=null){
                                    for(int i=0;i<skuDetailsList.size();i++){
                                        com.zenritec.sdk.lib.pay.api.model.SkuDetails skuDetail=new com.zenritec.sdk.lib.pay.api.model.SkuDetails();
                                        SkuDetails purchase=skuDetailsList.get(i);
                                        skuDetail.setSku(purchase.getSku());
                                        skuDetail.setType(purchase.getType());
                                        skuDetail.setTitle(purchase.getTitle());
                                        skuDetail.setDescription(purchase.getDescription());
                                        skuDetail.setPrice(purchase.getPrice());
                                        skuDetail.setPriceAmountMicros(purchase.getPriceAmountMicros());
                                        skuDetail.setPriceCurrencyCode(purchase.getPriceCurrencyCode());
                                        // Introductory price, trial and period fields are copied
                                        // only when the requested type is SUBS, compared ignoring
                                        // case; in-app items leave them unset.
                                        if(BillingClient.SkuType.SUBS.equalsIgnoreCase(skuType)){
                                            skuDetail.setSubSpecialPriceMicros(purchase.getIntroductoryPriceAmountMicros());
                                            skuDetail.setSubSpecialPrice(purchase.getIntroductoryPrice());
                                            skuDetail.setSubSpecialPeriod(purchase.getIntroductoryPricePeriod());
                                            skuDetail.setSubSpecialPeriodCycles(purchase.getIntroductoryPriceCycles());
                                            skuDetail.setSubFreeTrialPeriod(purchase.getFreeTrialPeriod());
                                            skuDetail.setSubPeriod(purchase.getSubscriptionPeriod());
                                        }

                                        lastSkuDetails.add(skuDetail);
                                    }
                                }

                                if(skuDetailsResponseListener!=null){
                                    skuDetailsResponseListener.onResponse(billingResult,lastSkuDetails);
                                }
                            }
                        }
                    });
        }else{
            // Newer API: one Product entry per requested id, all with the same requested type.
            List<QueryProductDetailsParams.Product> queryProductDetailsList = new ArrayList<>();
            for (String skuId : skuList) {
                queryProductDetailsList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(skuId)
                                .setProductType(skuType)
                                .build());
            }
            billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(queryProductDetailsList)
                            .build(),
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            L.d("GoogleHelper", "onProductDetailsResponse:" + productDetailsList.size()+":"+productDetailsList);
                            // Raw pass-through: the first list is null and the ProductDetails list
                            // is reported as the library returned it.
                            if(useGoogleObject){
                                if(productDetailsOriginalResponseListener!=null){
                                    productDetailsOriginalResponseListener.onResponse(billingResult,null,productDetailsList);
                                }
                            }else{
                                List<com.zenritec.sdk.lib.pay.api.model.SkuDetails> lastSkuDetails = new ArrayList<>();
                                // Products the store did not return are simply missing from the
                                // mapped list, and products without the offer details checked
                                // below are skipped, so the output can be shorter than skuList.
                                for(int i=0;i<productDetailsList.size();i++){
                                    ProductDetails purchase=productDetailsList.get(i);
                                    // A subscription is mapped only when it carries subscription
                                    // offer details; otherwise it is left out of the result.
                                    if (BillingClient.SkuType.SUBS.equals(purchase.getProductType())) {
                                        if(purchase.getSubscriptionOfferDetails()!=null){
                                            String productId=purchase.getProductId();
                                            com.zenritec.sdk.lib.pay.api.model.SkuDetails skuDetail=new com.zenritec.sdk.lib.pay.api.model.SkuDetails();
                                            ProductDetails.PricingPhase mSpecialPhase=null;
                                            ProductDetails.PricingPhase mOriginalPhase=null;
                                            // Walks every offer. An offer with an empty offer id
                                            // sets the original phase to its first pricing phase.
                                            // An offer with an id records that id and splits its
                                            // first two phases: the cheaper becomes the special
                                            // phase and the other the original. Later offers
                                            // overwrite earlier ones, so the last matching offer
                                            // in the list decides both phases and the stored offer
                                            // id. Offers with an id are read at phases 0 and 1, so
                                            // they need at least two pricing phases.
                                            for (int k = 0; k < purchase.getSubscriptionOfferDetails().size(); k++) {
                                                ProductDetails.SubscriptionOfferDetails selectedOfferPrice= purchase.getSubscriptionOfferDetails().get(k);
                                                // 优惠方案获取
                                                if(TextUtils.isEmpty(selectedOfferPrice.getOfferId())){
                                                    //没有优惠，先只以这个为准
                                                    mOriginalPhase=selectedOfferPrice.getPricingPhases().getPricingPhaseList().get(0);
                                                }else{
                                                    skuDetail.setSubOfferId(selectedOfferPrice.getOfferId());
                                                    List<ProductDetails.PricingPhase> lastPrice = selectedOfferPrice.getPricingPhases().getPricingPhaseList();
                                                    ProductDetails.PricingPhase price1= lastPrice.get(0);
                                                    ProductDetails.PricingPhase price2= lastPrice.get(1);
                                                    // Example: phases [9,990,000 micros monthly, 0
                                                    // micros weekly] give 9,990,000 > 0, so the weekly 0
                                                    // phase is special and the monthly one original;
                                                    // equal prices fall to the else branch, making the
                                                    // first phase special.
                                                    if(price1.getPriceAmountMicros()>price2.getPriceAmountMicros()){// 1>2
                                                        mSpecialPhase=price2;
                                                        mOriginalPhase=price1;
                                                    }else{   // 1<2
                                                        mSpecialPhase=price1;
                                                        mOriginalPhase=price2;
                                                    }
                                                }
                                            }

                                            //优惠折扣获取
                                            if(mSpecialPhase!=null){
                                                // A special phase priced at zero micros is also
                                                // reported as the free-trial period, in addition to
                                                // the special-price fields below.
                                                if(mSpecialPhase.getPriceAmountMicros()==0){
                                                    skuDetail.setSubFreeTrialPeriod(mSpecialPhase.getBillingPeriod());
                                                }
                                                skuDetail.setSubSpecialPriceMicros(mSpecialPhase.getPriceAmountMicros());
                                                skuDetail.setSubSpecialPrice(mSpecialPhase.getFormattedPrice());
                                                skuDetail.setSubSpecialPeriod(mSpecialPhase.getBillingPeriod());
                                                skuDetail.setSubSpecialPeriodCycles(mSpecialPhase.getBillingCycleCount());
                                            }

                                            // A product is added only when some original phase was
                                            // found; a subscription whose offer list is empty
                                            // yields nothing.
                                            if(mOriginalPhase!=null){
                                                skuDetail.setSubPeriod(mOriginalPhase.getBillingPeriod());
                                                skuDetail.setOriginalLocalPrice(mOriginalPhase.getFormattedPrice());
                                                skuDetail.setOriginalMicroPrice(mOriginalPhase.getPriceAmountMicros());
                                                // The regular price fields and the original-price
                                                // fields are both filled from the original phase, so
                                                // callers read the same amount from either.
                                                skuDetail.setPriceAmountMicros(mOriginalPhase.getPriceAmountMicros());
                                                skuDetail.setPrice(mOriginalPhase.getFormattedPrice());
                                                skuDetail.setPriceCurrencyCode(mOriginalPhase.getPriceCurrencyCode());

                                                skuDetail.setSku(productId);
                                                skuDetail.setType(purchase.getProductType());
                                                skuDetail.setTitle(purchase.getTitle());
                                                skuDetail.setDescription(purchase.getDescription());
                                                lastSkuDetails.add(skuDetail);
                                            }

                                        }
                                    }else{
                                        // In-app products are mapped only when one-time offer
                                        // details exist; the price, micros and currency all come
                                        // from those details.
                                        if(purchase.getOneTimePurchaseOfferDetails()!=null){
                                            com.zenritec.sdk.lib.pay.api.model.SkuDetails skuDetail=new com.zenritec.sdk.lib.pay.api.model.SkuDetails();
                                            skuDetail.setSku(purchase.getProductId());
                                            skuDetail.setType(purchase.getProductType());
                                            skuDetail.setTitle(purchase.getTitle());
                                            skuDetail.setDescription(purchase.getDescription());
                                            skuDetail.setPrice(purchase.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            skuDetail.setPriceAmountMicros(purchase.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            skuDetail.setPriceCurrencyCode(purchase.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            lastSkuDetails.add(skuDetail);
                                        }
                                    }
                                }
                                // Reported with the library's result code even when mapping left
                                // the list empty.
                                if(skuDetailsResponseListener!=null){
                                    skuDetailsResponseListener.onResponse(billingResult,lastSkuDetails);
                                }
                            }
                        }
                    });
        }

    }



    /**
     * 内购
     * @param activity
     * @param payEneity
     * @param developerPayLoad
     * @param onPurchaseUpdateListener
     */
    public void launchBillingFlowForInApp(Activity activity, PayEneity payEneity,String developerPayLoad, OnPurchaseUpdateListener onPurchaseUpdateListener){
        // Replaces any earlier stored listener; results of this flow, and of any other flow
        // finishing later, go to this one.
        this.onPurchaseUpdateListener=onPurchaseUpdateListener;
        List<String> mSkuIdList=new ArrayList<>();
        // Details are queried for this single product id, so the list is never empty and the
        // early-return case in querySkuDetailsAsync does not apply.
        mSkuIdList.add(payEneity.getProductId());
        // Passes no mapped-result listener because only the library objects are needed to build
        // the flow parameters.
        querySkuDetailsAsync(true,mSkuIdList, BillingClient.SkuType.INAPP, null,new IProductDetailsOriginalResponseListener() {
            @Override
            public void onResponse(BillingResult result, List<? extends SkuDetails> skuDetails,List<ProductDetails> productDetailsList) {
                if(result.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    if(skuDetails!=null&&skuDetails.size()>0){
                        billingClient.launchBillingFlow(
                                activity,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).setObfuscatedAccountId(developerPayLoad).setObfuscatedProfileId(developerPayLoad).build());
                    }else if(productDetailsList!=null&&productDetailsList.size()>0){
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.get(0)).build());
                        billingClient.launchBillingFlow(
                                activity,
                                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(developerPayLoad).setObfuscatedProfileId(developerPayLoad).build());
                    }else{
                        // OK result but no product in either list: reports error code
                        // IHErrorCodeIabProductEmpty with PayErrorCode's message and no flow
                        // starts.
                        onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(PayErrorCode.IHErrorCodeIabProductEmpty,PayErrorCode.getErrorMsg(PayErrorCode.IHErrorCodeIabProductEmpty)),null);
                    }
                }else{
                    // Query failure: the billing code and debug message are forwarded directly and
                    // no flow starts.
                    onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(result.getResponseCode(),result.getDebugMessage()),null);
                }
            }

        });
    }

    /**
     * 订阅
     * @param activity
     * @param payEneity
     * @param mode
     * @param developerPayLoad
     * @param onPurchaseUpdateListener
     */
    public void launchBillingFlowForSub(Activity activity, PayEneity payEneity,int mode,String developerPayLoad, OnPurchaseUpdateListener onPurchaseUpdateListener){
        // Same listener handling as the in-app launch: the stored listener is replaced by this
        // one.
        this.onPurchaseUpdateListener=onPurchaseUpdateListener;
        List<String> mSkuIdList=new ArrayList<>();
        mSkuIdList.add(payEneity.getProductId());
        querySkuDetailsAsync(true,mSkuIdList, BillingClient.SkuType.SUBS, null,new IProductDetailsOriginalResponseListener() {
            @Override
            public void onResponse(BillingResult result, List<? extends SkuDetails> skuDetails,List<ProductDetails> productDetailsList) {
                if(result.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    if(skuDetails!=null&&skuDetails.size()>0){
                        // Older API path: current subscriptions are read with the type-string
                        // overload before choosing how to build the flow.
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                                    // The outcome of BillingSubUtils.isSameSub for the requested
                                    // id picks the branch: a returned purchase leads to a
                                    // relaunch, null leads to the upgrade or new-subscription
                                    // checks.
                                    Purchase mOldSub= BillingSubUtils.isSameSub(payEneity.getProductId(),list);
                                    BillingFlowParams billingFlowParams=null;
                                    // 相同订阅重新拉起
                                    if(mOldSub!=null){
                                        // Auto-renewing existing subscription: the flow is built
                                        // with the new developerPayLoad and no replacement
                                        // parameters.
                                        if(mOldSub.isAutoRenewing()){
                                            L.d("GoogleHelper","start relaunch new sub");
                                            billingFlowParams= BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails.get(0))
                                                    .setObfuscatedAccountId(developerPayLoad)
                                                    .setObfuscatedProfileId(developerPayLoad)
                                                    .build();
                                        }else{
                                            String lastDeveloperPayLoad=developerPayLoad;
                                            L.d("GoogleHelper","start relaunch renew sub");
                                            L.d("GoogleHelper","new identifier is:"+lastDeveloperPayLoad);
                                            if(mOldSub.getAccountIdentifiers()!=null&&!TextUtils.isEmpty(mOldSub.getAccountIdentifiers().getObfuscatedAccountId())){
                                                lastDeveloperPayLoad=mOldSub.getAccountIdentifiers().getObfuscatedAccountId();
                                                L.d("GoogleHelper","old identifier is:"+lastDeveloperPayLoad);
                                            }
                                            billingFlowParams= BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails.get(0))
                                                    .setObfuscatedAccountId(lastDeveloperPayLoad)
                                                    .setObfuscatedProfileId(lastDeveloperPayLoad)
                                                    .build();
                                        }
                                    }else{
                                        // A purchase returned by BillingSubUtils.upDownGrade
                                        // becomes the subscription being replaced; null means a
                                        // plain new subscription.
                                        Purchase upDownSku = BillingSubUtils.upDownGrade(activity,payEneity.getProductId(), list);
                                        // 新订阅
                                        if(upDownSku==null){
                                            L.d("GoogleHelper","start launch new sub");
                                            billingFlowParams= BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails.get(0))
                                                    .setObfuscatedAccountId(developerPayLoad)
                                                    .setObfuscatedProfileId(developerPayLoad)
                                                    .build();
                                        }else{
                                            // The mode parameter appears only in this log line;
                                            // the replacement below uses the fixed value 4.
                                            L.d("GoogleHelper","start upgrade or downgrade sub mode:"+mode+",old purchase:"+upDownSku);
                                            String lastDeveloperPayLoad=developerPayLoad;
                                            if(upDownSku.getAccountIdentifiers()!=null&&!TextUtils.isEmpty(upDownSku.getAccountIdentifiers().getObfuscatedAccountId())){
                                                lastDeveloperPayLoad=upDownSku.getAccountIdentifiers().getObfuscatedAccountId();
                                            }
                                            // 升级或降级
                                            billingFlowParams= BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails.get(0))
                                                    .setObfuscatedAccountId(lastDeveloperPayLoad)
                                                    .setObfuscatedProfileId(lastDeveloperPayLoad)
                                                    .setSubscriptionUpdateParams(
                                                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                                    .setOldSkuPurchaseToken(upDownSku.getPurchaseToken())
                                                                    .setReplaceSkusProrationMode(4)
                                                                    .build())
                                                    .build();
                                        }
                                    }
                                    // Starts the flow; its outcome comes later through
                                    // onPurchasesUpdated to the stored listener.
                                    billingClient.launchBillingFlow(
                                            activity,
                                            billingFlowParams);
                                }else{
                                    // A failed purchase query ends the flow attempt and forwards
                                    // that query's code and message.
                                    onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(billingResult.getResponseCode(),billingResult.getDebugMessage()),null);
                                }
                            }
                        });
                    }else if(productDetailsList!=null&&productDetailsList.size()>0){
                        // Built from the requested id and the returned details by BillingSubUtils;
                        // an empty result is reported as error IHErrorCodeIabProductEmpty below.
                        List<BillingFlowParams.ProductDetailsParams> thisProductDetailsParams= BillingSubUtils.buildProductDetailsParamsList(payEneity.getProductId(),productDetailsList);
                        if(!thisProductDetailsParams.isEmpty()){
                            // Newer API path: the same relaunch, replacement and new-subscription
                            // decisions as above, using the params-based purchase query and the
                            // product-details flow parameters.
                            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                                        Purchase mOldSub= BillingSubUtils.isSameSub(payEneity.getProductId(),list);
                                        BillingFlowParams billingFlowParams=null;
                                        // 相同订阅重新拉起
                                        if(mOldSub!=null){
                                            if(mOldSub.isAutoRenewing()){
                                                L.d("GoogleHelper","start relaunch new sub");
                                                billingFlowParams= BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(thisProductDetailsParams)
                                                        .setObfuscatedAccountId(developerPayLoad)
                                                        .setObfuscatedProfileId(developerPayLoad)
                                                        .build();
                                            }else{
                                                String lastDeveloperPayLoad=developerPayLoad;
                                                L.d("GoogleHelper","start relaunch renew sub");
                                                L.d("GoogleHelper","new identifier is:"+lastDeveloperPayLoad);
                                                if(mOldSub.getAccountIdentifiers()!=null&&!TextUtils.isEmpty(mOldSub.getAccountIdentifiers().getObfuscatedAccountId())){
                                                    lastDeveloperPayLoad=mOldSub.getAccountIdentifiers().getObfuscatedAccountId();
                                                    L.d("GoogleHelper","old identifier is:"+lastDeveloperPayLoad);
                                                }
                                                billingFlowParams= BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(thisProductDetailsParams)
                                                        .setObfuscatedAccountId(lastDeveloperPayLoad)
                                                        .setObfuscatedProfileId(lastDeveloperPayLoad)
                                                        .build();
                                            }
                                        }else{
                                            // Non-null means an existing subscription is replaced,
                                            // using setOldPurchaseToken and replacement mode value
                                            // 6 instead of the older proration call.
                                            Purchase upDownSku = BillingSubUtils.upDownGrade(activity,payEneity.getProductId(), list);
                                            // 新订阅
                                            if(upDownSku==null){
                                                L.d("GoogleHelper","start launch new sub");
                                                billingFlowParams= BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(thisProductDetailsParams)
                                                        .setObfuscatedAccountId(developerPayLoad)
                                                        .setObfuscatedProfileId(developerPayLoad)
                                                        .build();
                                            }else{
                                                L.d("GoogleHelper","start upgrade or downgrade sub realMode:"+realMode+",old purchase:"+upDownSku);
                                                String lastDeveloperPayLoad=developerPayLoad;
                                                if(upDownSku.getAccountIdentifiers()!=null&&!TextUtils.isEmpty(upDownSku.getAccountIdentifiers().getObfuscatedAccountId())){
                                                    lastDeveloperPayLoad=upDownSku.getAccountIdentifiers().getObfuscatedAccountId();
                                                }
                                                // 升级或降级
                                                billingFlowParams= BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(thisProductDetailsParams)
                                                        .setObfuscatedAccountId(lastDeveloperPayLoad)
                                                        .setObfuscatedProfileId(lastDeveloperPayLoad)
                                                        .setSubscriptionUpdateParams(
                                                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                                        .setOldPurchaseToken(upDownSku.getPurchaseToken())
                                                                        .setSubscriptionReplacementMode(6)
                                                                        .build())
                                                        .build();
                                            }
                                        }
                                        // Flow outcome arrives through onPurchasesUpdated, as in
                                        // the older API path.
                                        billingClient.launchBillingFlow(
                                                activity,
                                                billingFlowParams);
                                    }else{
                                        // Purchase query failed: its code and message are
                                        // forwarded and no flow starts.
                                        onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(billingResult.getResponseCode(),billingResult.getDebugMessage()),null);
                                    }
                                }
                            });
                        }
                        else{
                            // Details came back but no flow parameters could be built for the
                            // requested id.
                            onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(PayErrorCode.IHErrorCodeIabProductEmpty,PayErrorCode.getErrorMsg(PayErrorCode.IHErrorCodeIabProductEmpty)),null);
                        }
                    }else{
                        // OK result but neither list has a product: same
                        // IHErrorCodeIabProductEmpty error as the in-app launch.
                        onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(PayErrorCode.IHErrorCodeIabProductEmpty,PayErrorCode.getErrorMsg(PayErrorCode.IHErrorCodeIabProductEmpty)),null);
                    }
                }else{
                    // Details query failed: its code and message are forwarded.
                    onPurchaseUpdateListener.onPurchasesUpdated(new IHBillingResult(result.getResponseCode(),result.getDebugMessage()),null);
                }
            }

        });
    }

    /**
     *
     * @param sku
     * @param skuType  BillingClient.SkuType.SUBS,BillingClient.SkuType.INAPP
     * @param onPurchasesListener
     */
    public void queryPurchasesAsync(String sku, String skuType, OnPurchasesListener onPurchasesListener){
        // Reports the first current purchase of the given type whose product list contains sku
        // exactly (case-sensitive), then stops. A non-OK result or no match reports the result
        // code with a null purchase, so null with code OK means the product is not currently
        // owned.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                    // Assumes the library hands a non-null list whenever the code is OK.
                    for(Purchase s : list){
                        for (String s1 : s.getSkus()) {
                            if(s1.equals(sku)){
                                if(onPurchasesListener!=null){
                                    onPurchasesListener.onPurchaseResponse(billingResult.getResponseCode(),s);
                                }
                                return ;
                            }
                        }
                    }
                }
                if(onPurchasesListener!=null){
                    onPurchasesListener.onPurchaseResponse(billingResult.getResponseCode(),null);
                }
            }
        });
    }

    /**
     * Receives a billing response code plus a single matching purchase, or null when none matched
     * or the query failed.
     */
    public interface OnPurchasesListener{
        void onPurchaseResponse(int result, Purchase purchase);
    }
    /**
     * Receives the combined purchase list, which is empty rather than null when nothing is owned.
     */
    public interface OnAllPurchasesListener{
        void onPurchaseResponse(int result, List<Purchase> purchase);
    }

    /**
     *
     * @param onPurchasesListener
     */
    public void queryAllPurchaseAsync(OnAllPurchasesListener onPurchasesListener){
        // Queries in-app purchases, then subscriptions inside the first callback, collecting both
        // into one list. Only the second query's result code is reported, so an in-app query
        // failure still ends with a subscriptions-only list and possibly an OK code. Both
        // callbacks call size on the list, so they expect a non-null list.
        List<Purchase> lastPurchases=new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if(list.size()>0){
                    lastPurchases.addAll(list);
                }

                // Nested so the combined list is reported only after both queries have returned.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if(list.size()>0){
                            lastPurchases.addAll(list);
                        }
                        if(onPurchasesListener!=null){
                            L.d("GoogleHelper","queryPurchasesAsync:"+lastPurchases);
                            onPurchasesListener.onPurchaseResponse(billingResult.getResponseCode(),lastPurchases);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same merge as queryAllPurchaseAsync but with the type-string overloads and the opposite
     * order: subscriptions first, then in-app, so the reported code is the in-app query's and
     * subscriptions come first in the list.
     */
    public void queryAllPurchaseAsyncForV4(OnAllPurchasesListener onPurchasesListener){
        List<Purchase> lastPurchases=new ArrayList<>();
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if(list.size()>0){
                    lastPurchases.addAll(list);
                }

                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if(list.size()>0){
                            lastPurchases.addAll(list);
                        }
                        if(onPurchasesListener!=null){
                            onPurchasesListener.onPurchaseResponse(billingResult.getResponseCode(),lastPurchases);
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects purchase history for in-app then subscriptions into one list; null lists are
     * skipped, and the reported BillingResult is the subscription query's. The listener is called
     * without a null check, so it must be non-null.
     */
    public void queryPurchaseHistoryAsync(PurchaseHistoryResponseListener purchaseHistoryResponseListener){
        List<PurchaseHistoryRecord> lastPurchases=new ArrayList<>();
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if(list!=null){
                    lastPurchases.addAll(list);
                }

                billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        if(list!=null){
                            lastPurchases.addAll(list);
                        }

                        purchaseHistoryResponseListener.onPurchaseHistoryResponse(billingResult,lastPurchases);
                    }
                });
            }
        });
    }

    /**
     * Passes the type and listener straight to the library with no merging or null handling.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener purchaseHistoryResponseListener){
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(skuType).build(), purchaseHistoryResponseListener);
    }


    /**
     * 消耗
     *
     * @param purchaseToken
     *        必须。用来标识你想要消耗的是哪个
     * @param consumeResponseListener
     *        消耗的监听器
     */
    public void consumePurchase(String purchaseToken,
                                ConsumeResponseListener consumeResponseListener) {
        // When not connected the call returns silently and the listener is never called, so
        // callers waiting on it get no answer.
        if (!isBillingSetupComplete()) {
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), consumeResponseListener);
    }

    /**
     * 进行Acknowledge
     * @param purchaseToken
     * @param acknowledgePurchaseResponseListener
     */
    public void acknowledgePurchase(String purchaseToken , AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener){
        // Same silent return as consumePurchase when not connected; the listener receives nothing.
        if (!isBillingSetupComplete()) {
            return;
        }
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), acknowledgePurchaseResponseListener);
    }

    /**
     * 打开订阅管理页
     *
     * @param activity
     * @param subProductWhat
     */
    public void goToSubscribePage(Activity activity, String subProductWhat) {
            // The lookup finishes after this method has returned, so the catch block covers only
            // starting the query, not the work in the callback.
            try {
                queryAllPurchaseAsync(new OnAllPurchasesListener() {
                    @Override
                    public void onPurchaseResponse(int result, List<Purchase> purchase) {
                        // Builds the Play subscription-management page address for this app's
                        // package name.
                        StringBuilder url = new StringBuilder("http://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
                        if (purchase != null) {
                            for (int i = 0; i < purchase.size(); i++) {
                                // The combined list includes in-app purchases too; a purchase
                                // whose first product matches subProductWhat, ignoring case, adds
                                // the sku parameter so the page can open at that subscription, and
                                // with no match the general page opens.
                                if (purchase.get(i).getProducts().get(0).equalsIgnoreCase(subProductWhat)) {
                                    url.append("&sku=").append(subProductWhat);
                                }
                            }
                        }
                        // Opens the built address with a plain VIEW intent from the given
                        // activity, on whatever thread delivered the purchase result.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url.toString()));
                        activity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                Log.w("GoogleHelper", "Unsubscribing failed.");
            }

    }

    /**
     * 谷歌状态连接回调
     */
    public interface IBillingClientConnectListener{

        /**
         * Sent on every successful setup and on init calls made while already connected.
         */
        void onConnect();

        /**
         * Sent when the service disconnects; failed setup attempts retry without sending it.
         */
        void onDisConnect();

    }
}
