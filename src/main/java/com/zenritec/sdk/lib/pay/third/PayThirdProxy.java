/*
 * Routes payment, product-query, purchase-restore and activity-result requests from the SDK to the
 * right payment channel. pay checks the parameters, wraps the callback, and then takes one of
 * several routes: the e-commerce cashier, Tencent login-then-pay, a store IAP channel with a
 * pre-order step, a WeChat QR request, or a server pre-order in createOrderAndPay, which hands the
 * server result to an H5 activity, a QR screen or a factory-made channel. Channel objects always
 * come from one PayThirdFactory. mRegisterType keeps the last channel chosen so that
 * onActivityResult can reach it. payRequestDisposable and the PollingPayStatusUtil singleton carry
 * QR request and polling state between calls.
 */
package com.zenritec.sdk.lib.pay.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.network.utils.IHHttpUtils;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.pay.R;
import com.zenritec.sdk.lib.pay.api.BaseThirdPay;
import com.zenritec.sdk.lib.pay.api.IThirdIAP;
import com.zenritec.sdk.lib.pay.api.IThirdPay;
import com.zenritec.sdk.lib.pay.api.PayApiService;
import com.zenritec.sdk.lib.pay.api.callback.IHPreOrderSuccessCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayPreOrderCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayReadyCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumeAllPurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecResumePurchaseCallback;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecSupportSubscriptionCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.model.PayStatus;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;
import com.zenritec.sdk.lib.pay.api.model.SkuDetails;
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode;
import com.zenritec.sdk.lib.pay.callback.IPrepareOrderCallback;
import com.zenritec.sdk.lib.pay.callback.third.IPayThirdApi;
import com.zenritec.sdk.lib.pay.callback.third.IPayThirdFactory;
import com.zenritec.sdk.lib.pay.channel.ssion.SsionH5PayActivity;
import com.zenritec.sdk.lib.pay.channel.stripe.StripeH5PayActivity;
import com.zenritec.sdk.lib.pay.ecom.viewmodel.EcommercePayCashierViewModel;
import com.zenritec.sdk.lib.pay.model.PrepareOrderQr;
import com.zenritec.sdk.lib.pay.model.QrPreparePayUrl;
import com.zenritec.sdk.lib.pay.model.ecom.EcommercePayBean;
import com.zenritec.sdk.lib.pay.modular.PayBaseProxy;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.PollingPayStatusUtil;
import com.zenritec.sdk.lib.pay.ui.PayQrActivity;
import com.zenritec.sdk.lib.pay.ui.PayStatusBroadReceiv;
import com.zenritec.sdk.lib.pay.ui.WxH5PayActivity;
import com.zenritec.sdk.lib.pay.ui.qr.IHQRPayDialog;
import com.zenritec.sdk.lib.pay.util.IHMap;
import com.zenritec.sdk.lib.pay.util.PayUtils;
import com.zenritec.sdk.lib.pay.wrapper.ThirdPayLoadingCallbackWrapper;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.statistics.manager.PayStatusLogManager;
import com.zenritec.sdk.lib.thirdapi.IFailInterface;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.IThird;
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult;
import com.zenritec.sdk.lib.thirdapi.IThirdAuthorize;
import com.zenritec.sdk.lib.thirdapi.IThirdResource;
import com.zenritec.sdk.lib.thirdapi.map.IHRegister;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.thirdapi.model.wx.WxTokenBean;
import com.zenritec.sdk.lib.utils.AES256Cipher;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one channel factory for its whole life and two pieces of mutable state (mRegisterType,
 * payRequestDisposable), so one instance is expected to serve the payment flows in turn and not
 * run them side by side.
 */
public class PayThirdProxy extends PayBaseProxy implements IPayThirdApi {

    /**
     * Every channel lookup in this class goes through this one factory, and its onCreate/onDestroy
     * are forwarded from this proxy's lifecycle. A channel the factory can't build shows up as
     * null, and each caller turns that into error ErrorCodeThirdChannelNotRegister or an empty
     * result.
     */
    private IPayThirdFactory mThirdFactory = new PayThirdFactory();

    //用户注册方式
    private String mRegisterType;

    /**
     * Handle of the in-flight QR pay-URL request started by qrPayRequest. It is cleared when that
     * request succeeds or fails and disposed by cancelPayQRCodeWithPayUrl. createOrderAndPay also
     * passes it to PayUtils.prepareOrderRequest. A non-null value means a request may still be
     * pending.
     */
    private Disposable payRequestDisposable;

    /**
     * Exposes the shared factory so callers build channels from the same instance this proxy uses.
     */
    @Override
    public IPayThirdFactory getIThirdFactory() {
        return mThirdFactory;
    }

    /**
     * 判断支付渠道app是否安装
     *
     * @param activity
     * @param payChannelType
     * @param callback       返回code和msg
     */
    @Override
    public void isAppInstalledForPayChannelType(FragmentActivity activity, String payChannelType, ZenriTecPayReadyCallback callback) {
        // A null callback means no result can be reported, so the check is skipped entirely and no
        // channel is created.
        if (callback == null) {
            return;
        }

        // WeChat is reported as -1 when the app is missing and 0 when it is present. The message
        // is "success" in both cases, so callers should branch on the code and not the text.
        if ("weixin".equals(payChannelType)) {
            //微信直接判断安装
            callback.isPayReady(!IHAppUtils.INSTANCE.isWechatInstalled() ? -1 : 0, "success");
        } else if ("alipay".equals(payChannelType)) {
            //支付宝 sdk 28及以上需要判断是否安装了支付宝
            if (Build.VERSION.SDK_INT >= 28 && !IHAppUtils.INSTANCE.isAliInstalled()) {
                callback.isPayReady(-1, "fail");
            } else {
                callback.isPayReady(0, "success");
            }
        } else {
            //第三方支付
            IThirdPay thirdPay = mThirdFactory.createThirdPay(payChannelType);
            if (thirdPay != null) {
                thirdPay.isReadyToPay(activity, callback);
            } else {
                callback.isPayReady(-1, "fail");
            }
        }
    }

    /**
     * 是否支持包月
     *
     * @param callback
     */
    @Override
    public void isSupportForSubscription(String registerType, ZenriTecSupportSubscriptionCallback callback) {
        // The registerType is used as the factory key unchanged. The channel answers the
        // subscription question itself, and an unknown type fails with
        // ErrorCodeThirdChannelNotRegister through onFailure.
        IThirdPay thirdPay = mThirdFactory.createThirdPay(registerType);
        if (thirdPay != null) {
            thirdPay.isSupportForSubscription(callback);
        } else {
            if (callback != null) {
                callback.onFailure(new FailMessage(PayErrorCode.ErrorCodeThirdChannelNotRegister,
                        PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister)));
            }
        }
    }

    /**
     * 判断支付环境是否就绪
     *
     * @param callback
     */
    @Override
    public void isReadyToPay(FragmentActivity activity, String registerType, ZenriTecPayReadyCallback callback) {
        // Same lookup as isSupportForSubscription, but the unknown-channel error goes back through
        // isPayReady with code ErrorCodeThirdChannelNotRegister and its message in place of a
        // FailMessage.
        IThirdPay thirdPay = mThirdFactory.createThirdPay(registerType);
        if (thirdPay != null) {
            thirdPay.isReadyToPay(activity, callback);
        } else {
            if (callback != null) {
                callback.isPayReady(PayErrorCode.ErrorCodeThirdChannelNotRegister,
                        PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister));
            }
        }
    }


    /**
     * 检查支付所需参数
     *
     * @param payEneity
     */
    private String checkParamsForPrepareOrder(Activity activity, String payType, PayEneity payEneity) {
        //如果没有支付实体或者参数为空，提示支付参数错误，拒绝支付
        if (activity == null || payEneity == null) {
            // A null activity or entity is logged with status PAY_STATUS_CHECK_PARAMTER and blank
            // order fields, since there is no entity to read them from. The returned text is shown
            // to the caller by pay.
            PayStatusLogManager.addPayRepoLog(payType, "", "", "", PayStatus.PAY_STATUS_CHECK_PARAMTER,
                    "", "PayEneity或者activity为null");
            return "order or activity is null";
        }
        // Despite the "Empty" names, each of these four flags is true when its value is present.
        // All four must be true for the order to pass.
        boolean isOrderEmpty = !payEneity.isEmpty();
        boolean isOrderIdEmpty = !TextUtils.isEmpty(payEneity.getOrderId());
        // Local price is required except for iab, huaweiiapv3 and xiaomiglobal. For example, "iab"
        // with an empty price passes this flag, while "alipay" with an empty price fails it.
        // Because payType.equals is called here, payType must be non-null by this point.
        boolean isLocalPriceEmpty = !TextUtils.isEmpty(payEneity.getLocalPrice()) ||
                payType.equals("iab") || payType.equals("huaweiiapv3") || payType.equals("xiaomiglobal");
        boolean isPayTypeEmpty = !TextUtils.isEmpty(payType);

        // On success, status PAY_STATUS_BEGIN is logged with the full order. On any missing field
        // the else branch logs status PAY_STATUS_CHECK_PARAMTER and blanks each field whose flag
        // was false.
        if (isOrderEmpty && isOrderIdEmpty && isLocalPriceEmpty && isPayTypeEmpty) {
            PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                    payEneity.getQuantityStr(), PayStatus.PAY_STATUS_BEGIN, payEneity.getLocalPrice(), "支付ready");
            //若远端支付不检查是否登陆login变量
            //非本地付费渠道，需要验证是否登录
            if (!("iab".equalsIgnoreCase(payType)
                    || "payssion".equalsIgnoreCase(payType)
                    || "huaweiiapv3".equalsIgnoreCase(payType)
                    || "xiaomiglobal".equalsIgnoreCase(payType)
                    || "stripe".equalsIgnoreCase(payType)
                    || "amazon".equalsIgnoreCase(payType)) && !IHPayComponent.getInstance().isLoginStatus()) {
                PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                        payEneity.getQuantityStr(), PayStatus.PAY_STATUS_CHECK_PARAMTER, payEneity.getLocalPrice(), "当前用户未登陆");
                return "The current user has not logged in";
            }
        } else {
            PayStatusLogManager.addPayRepoLog(isPayTypeEmpty ? payType : "",
                    isOrderEmpty ? payEneity.getProductId() : "",
                    isOrderIdEmpty ? payEneity.getOrderId() : "",
                    payEneity.getQuantityStr(),
                    PayStatus.PAY_STATUS_CHECK_PARAMTER,
                    isLocalPriceEmpty ? payEneity.getLocalPrice() : "", "参数不完整");
            return "Please check whether the parameters are complete";
        }
        // Null means every check passed. pay treats any non-empty string as a reason to stop.
        return null;
    }

    /**
     * 第三方没有注册
     *
     * @param callback
     */
    private void thirdNotRegister(IFailInterface callback) {
        // Shared failure for "no such channel": always code ErrorCodeThirdChannelNotRegister with
        // the message PayErrorCode gives for it, and nothing when the callback is null.
        if (callback != null) {
            callback.onFailure(new FailMessage(PayErrorCode.ErrorCodeThirdChannelNotRegister,
                    PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister)));
        }
    }


    /**
     * @param payType   支付渠道
     * @param payEneity 预下单参数
     * @param type      商品类型
     * @param callback  支付回调
     */
    @Override
    public void pay(final FragmentActivity activity, final String payType, final PayEneity payEneity, final ProductType type, final ZenriTecPayCallback callback) {
        // Unknown channels stop here with ErrorCodeThirdSDKInitError. The polling URL callback is
        // cleared too, so a callback left by payQRCodeWithPayUrl for this attempt can't fire on a
        // later request. The callback is dereferenced without a null check on this path.
        if (!PayUtils.isValidatePayChannel(payType)) {
            callback.onFailure(new FailMessage(PayErrorCode.ErrorCodeThirdSDKInitError, PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdSDKInitError)));
            PollingPayStatusUtil.INSTANCE.setPollingPayUrlCallback(null);
            return;
        }

        //支付参数检查
        String payErrorMsg = checkParamsForPrepareOrder(activity, payType, payEneity);
        // showErrorMsg comes from PayBaseProxy. When parameter checks fail, pay returns before
        // mRegisterType is updated, so onActivityResult keeps routing to the previous channel.
        if (!TextUtils.isEmpty(payErrorMsg)) {
            showErrorMsg(payErrorMsg, callback);
            return;
        }

        // Recorded before dispatch so onActivityResult can find this channel while its UI is
        // showing. The Tencent login route overwrites it with "3" or "4".
        mRegisterType = payType;

        ZenriTecPayCallback parsePayCallback;
        // A callback that is already a ThirdPayLoadingCallbackWrapper is reused as is, so a nested
        // or repeated pay call does not wrap it twice.
        if (callback instanceof ThirdPayLoadingCallbackWrapper) {
            parsePayCallback = callback;
        } else {
            parsePayCallback = new ThirdPayLoadingCallbackWrapper(activity, payType, payEneity, callback);
        }

        //电商支付单独处理
        if (payEneity.isEcommercePayment()) {
            EcommercePayBean bean = new EcommercePayBean();
            bean.setOrderId(payEneity.getOrderId());
            bean.setProductId(payEneity.getProductId());
            bean.setProductName(payEneity.getProductName());
            bean.setProductDesc(payEneity.getProductDesc());
            bean.setLocalPrice(payEneity.getLocalPrice());
            bean.setSafeInfo(payEneity.getSafeInfo());
            // The AndroidViewModelFactory.create call builds a new view model on every pay call.
            // It is not stored in the activity's ViewModelStore, so it doesn't survive
            // configuration changes. setActivity must come before startPay.
            EcommercePayCashierViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(EcommercePayCashierViewModel.class);
            viewModel.setActivity(activity);
            viewModel.startPay(bean, payType, parsePayCallback);
            return;
        }

        // Dispatch by channel. The Tencent routes log in first, the store IAP routes get a
        // pre-order id from the channel before the server order, and everything else creates the
        // server order straight away with no pre-order data.
        switch (payType) {
            case "openwx"://腾讯登录
            case "openqq"://腾讯登录
                tencentIapByQQAndWX(activity, payType, payEneity, parsePayCallback);
                break;
            case "myapp"://应用宝支付
                tencentIap(activity, payType, payEneity, parsePayCallback);
                break;
            case "iab":
            case "huaweiiapv3":
            case "xiaomiglobal":
            case "amazon":
                iapPayDistribute(activity, payType, payEneity, type, parsePayCallback);
                break;
            case "wxqr":
                // A wxqr order that carries safe info asks the server for a pay URL and shows the
                // QR itself (qrPay). Without safe info it follows the normal server pre-order
                // path, which ends in payQRCode.
                if (payEneity.getSafeInfo() != null) {
                    qrPay(activity, payEneity, parsePayCallback);
                } else {
                    createOrderAndPay(activity, payType, payEneity, null, parsePayCallback);
                }
                break;
            default:
                createOrderAndPay(activity, payType, payEneity, null, parsePayCallback);
                break;
        }
    }

    /**
     * 扫码支付
     *
     * @param activity
     * @param payEneity
     * @param callback
     */
    public void qrPay(FragmentActivity activity, PayEneity payEneity, ZenriTecPayCallback callback) {
        // Public entry for the QR flow. The appId and paySign arguments are passed as null.
        qrPayRequest(activity, payEneity, null, null, callback);
    }


    private void qrPayRequest(FragmentActivity activity, PayEneity payEneity,
                              String appId, String paySign, ZenriTecPayCallback callback) {
        // Any earlier pay-URL request is disposed first, so at most one is ever outstanding and a
        // stale reply can't drive the UI.
        cancelPayQRCodeWithPayUrl();

        // The disposable is stored so cancelPayQRCodeWithPayUrl can abort the request. The request
        // sends the current user id together with the entity's order, product, price, safe info
        // and e-commerce app id.
        payRequestDisposable = RxExtKt.executeWithDispose(PayApiService.getService().getQRPreparePayUrl(
                IHPayComponent.getInstance().getCurrentUserId(),
                payEneity.getOrderId(),
                payEneity.getProductId(),
                payEneity.getQuantityStr(),
                payEneity.getCountry(),
                payEneity.getCurrency(),
                payEneity.getLocalPrice(), payEneity.getSafeInfo(), payEneity.getProductName(),
                payEneity.getProductDesc(), payEneity.getEcomAppId()), new ZenriTecResponseCallback<QrPreparePayUrl>() {
            @Override
            public void onFail(ZenriTecFailMessage failMessage) {
                // On failure the server message is converted and reported. The polling callback is
                // also cleared so a later request doesn't inherit it, and the finished request's
                // handle is dropped.
                if (callback != null) {
                    callback.onFailure(PayUtils.failMessageTransfer(failMessage));
                }
                PollingPayStatusUtil.INSTANCE.setPollingPayUrlCallback(null);
                payRequestDisposable = null;
            }

            @Override
            public void onSuccess(QrPreparePayUrl qrPreparePayUrl) {
                // Cleared first because the request is complete, so a later cancel call has
                // nothing to dispose.
                payRequestDisposable = null;
                if (null != qrPreparePayUrl) {
                    String payUrl = qrPreparePayUrl.getPayUrl();
                    long expiresTs = qrPreparePayUrl.getExpiresTs();
                    // Two ways to present the URL. If a caller registered a polling URL callback
                    // (through payQRCodeWithPayUrl), it gets the URL and expiry and the SDK polls
                    // the order status itself. If not, the SDK shows its own QR dialog.
                    if (PollingPayStatusUtil.INSTANCE.getPollingPayUrlCallback() != null) {
                        L.d("PayThirdProxy", "start pay url callback, url: " + payUrl);
                        // The expiry is stored in the polling helper before the caller is notified
                        // and before polling starts, so the polling can use the same deadline the
                        // caller was given.
                        PollingPayStatusUtil.INSTANCE.setPayExpireTs(expiresTs);
                        PollingPayStatusUtil.INSTANCE.getPollingPayUrlCallback().onSuccess(payUrl, expiresTs);
                        // 置空, 防止外部没置空
                        PollingPayStatusUtil.INSTANCE.setPollingPayUrlCallback(null);
                        // 开启付款轮训状态
                        PollingPayStatusUtil.INSTANCE.startPolling(payEneity.getOrderId(), new ZenriTecPayStatusCallback() {
                            @Override
                            public void onSuccess() {
                                PayResultMessage payStatus = new PayResultMessage();
                                payStatus.setCode(String.valueOf(0));
                                payStatus.setMsg(PayErrorCode.getErrorMsg(0));
                                callback.onSuccess(payStatus);
                            }

                            @Override
                            public void onFailure(FailMessage failStatus) {
                                callback.onFailure(failStatus);
                            }
                        });
                    } else {
                        // The dialog is only shown when safe info is present. With no URL callback
                        // and no safe info, the reply is dropped and the pay callback is never
                        // called.
                        if (payEneity.getSafeInfo() != null) {
                            IHQRPayDialog.Builder builder = new IHQRPayDialog.Builder(activity);
                            // The dialog can be cancelled only when the environment reports SDK
                            // type "2". For every other type the user cannot dismiss it without
                            // finishing the flow.
                            builder.setQRPayInfo(payUrl, expiresTs, payEneity, callback)
                                    .setCancelable("2".equals(
                                            IHEnvironmentComponent.getInstance().getSDKType(activity)))
                                    .show(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * iap支付分发
     *
     * @param activity
     * @param payType
     * @param payEneity
     * @param type
     * @param callback
     */
    private void iapPayDistribute(final FragmentActivity activity, final String payType,
                                  final PayEneity payEneity, final ProductType type, final ZenriTecPayCallback callback) {
        // For store IAP channels the channel runs first, through preparePay. When it calls
        // startPreOrder, its pre-order id becomes the preOrderData of the server order, so the
        // channel's own step always comes before the server request. The same callback serves as
        // the channel's failure path.
        BaseThirdPay thirdPay = mThirdFactory.createThirdPay(payType);
        if (thirdPay != null) {
            thirdPay.preparePay(activity, payEneity, type, new ZenriTecPayPreOrderCallback() {
                @Override
                public void startPreOrder(String preOrderId, IHPreOrderSuccessCallback preOrderSuccessCallback) {
                    createOrderAndPay(activity, payType, payEneity, preOrderId, callback);
                }
            }, callback);
        } else {
            thirdNotRegister(callback);
        }
    }

    /**
     * ZenriTecFailMessage转FailMessage
     *
     * @param failMessage
     * @return
     */
    private FailMessage failMessageTransfer(ZenriTecFailMessage failMessage) {
        //返回FailMessage
        FailMessage failCallback = new FailMessage();
        // A null input gives a FailMessage with only its default field values, never null, so
        // callers can always pass the result on.
        if (failMessage == null) {
            return failCallback;
        } else {
            // Code, message, result, URL and exception source are copied one by one from the
            // network failure type to the SDK type.
            failCallback.setCode(failMessage.getCode());
            failCallback.setMessage(failMessage.getMessage());
            failCallback.setResult(failMessage.getResult());
            failCallback.setUrl(failMessage.getUrl());
            failCallback.setExceptionSource(failMessage.getExceptionSource());
        }
        return failCallback;
    }

    /**
     * QQ微信登录授权后发起的支付
     *
     * @param activity
     * @param registerType openqq 或 openwx
     * @param payEneity
     * @param callback
     */
    private void tencentIapByQQAndWX(final FragmentActivity activity, final String registerType,
                                     final PayEneity payEneity, final ZenriTecPayCallback callback) {
        //支付已经就绪，可以继续执行
        PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                payEneity.getQuantityStr(), PayStatus.PAY_STATUS_JUMP_LOGIN, payEneity.getLocalPrice(), "开始登陆操作");
        //登陆操作重置防重复点击
        IHViewUtils.reSetLastClickTime();
        //第三方授权
        IThirdAuthorize authorize = null;
        // The login component is looked up by router key "3" for WeChat and "4" for QQ.
        // mRegisterType is overwritten with the same key, so onActivityResult routes "4" to the QQ
        // authorizer and "3" to the factory. Any other registerType leaves authorize null and
        // fails with ErrorCodeThirdChannelNotRegister.
        switch (registerType) {
            case "openwx"://腾讯微信登录
                mRegisterType = "3";
                authorize = IHRouter.INSTANCE.getComponent("3", IThirdAuthorize.class);
                break;
            case "openqq"://腾讯QQ登录
                mRegisterType = "4";
                authorize = IHRouter.INSTANCE.getComponent("4", IThirdAuthorize.class);
                break;
        }

        if (authorize == null) {
            thirdNotRegister(callback);
            return;
        }

        // The authorizer is initialised with the application context, not the activity, before
        // authorize is called. This keeps its long-lived state from holding the activity.
        authorize.onCreate(activity.getApplicationContext());

        //第三方授权，获取到token后继续登陆操作
        authorize.authorize(activity, new ZenriTecCallback() {
            @Override
            public void onSuccess(ResultMessage result) {
                // Status PAY_STATUS_JUMP_SUCCESS is logged before the token step. WeChat still
                // needs the code-for-token exchange below, while QQ already returns usable tokens.
                PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                        payEneity.getQuantityStr(), PayStatus.PAY_STATUS_JUMP_SUCCESS, payEneity.getLocalPrice(), "登陆成功");

                // The WeChat result token is sent with grant type "authorization_code", together
                // with the app id and key registered under "weixin", to get an access token and
                // openid. The request runs with executeInCurrentThread, so its callbacks arrive on
                // the calling thread.
                if ("openwx".equals(registerType)) {
                    //腾讯微信登录需要获取token
                    RxExtKt.executeInCurrentThread(PayApiService.getWxTokenService().getWxAccessToken(
                            IHRegister.getAppId("weixin"),
                            IHRegister.getAppKey("weixin"),
                            result.getToken(), "authorization_code"), new ZenriTecResponseCallback<WxTokenBean>() {
                        @Override
                        public void onSuccess(final WxTokenBean tokenBean) {
                            // Both access_token and openid must be non-empty. A null bean or
                            // either field empty counts as a failed exchange and reports
                            // ErrorCodeThirdLoginOrShareOAuthFailed.
                            if (tokenBean == null
                                    || TextUtils.isEmpty(tokenBean.getAccess_token())
                                    || TextUtils.isEmpty(tokenBean.getOpenid())) {
                                PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(),
                                        payEneity.getOrderId(), payEneity.getQuantityStr(),
                                        PayStatus.PAY_STATUS_GETTOKEN_FAIL, payEneity.getLocalPrice(), "获取token失败:返回为null");
                                //返回为null
                                if (callback != null) {
                                    FailMessage message = new FailMessage();
                                    message.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                                    message.setMessage("获取token失败，请重试");
                                    callback.onFailure(message);
                                }
                            } else {
                                PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(),
                                        payEneity.getOrderId(), payEneity.getQuantityStr(),
                                        PayStatus.PAY_STATUS_GETTOKEN_SUCCESS, payEneity.getLocalPrice(), "获取token成功");
                                String openId = tokenBean.getOpenid();
                                String thirdToken = tokenBean.getAccess_token();
                                // 拿到参数进行应用宝支付
                                tencentIapPay(activity, registerType, openId, thirdToken, "", payEneity, callback);
                            }
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage message) {
                            // Network failure and an empty token are logged with the same status
                            // PAY_STATUS_GETTOKEN_FAIL and the same text, and the caller sees the
                            // same ErrorCodeThirdLoginOrShareOAuthFailed failure in both cases.
                            PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                                    payEneity.getQuantityStr(), PayStatus.PAY_STATUS_GETTOKEN_FAIL, payEneity.getLocalPrice(),
                                    "获取token失败:返回为null");
                            //返回FailMessage
                            if (callback != null) {
                                FailMessage message1 = new FailMessage();
                                message1.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                                message1.setMessage("获取token失败，请重试");
                                callback.onFailure(message1);
                            }
                        }
                    });

                } else if ("openqq".equals(registerType)) {
                    // QQ supplies openid, access token and pay token directly in the authorization
                    // result, so no extra request is needed.
                    String openId = result.getOpenId();
                    String accessToken = result.getToken();
                    String payToken = result.getPayToken();
                    tencentIapPay(activity, registerType, openId, accessToken, payToken, payEneity, callback);
                }
            }

            @Override
            public void onFailure(FailMessage message) {
                // The authorizer's message is only logged. The caller always gets a fixed
                // ErrorCodeThirdLoginOrShareOAuthFailed "login failed" message in its place.
                L.v(message.getMessage());
                PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                        payEneity.getQuantityStr(), PayStatus.PAY_STATUS_JUMP_FAIL, payEneity.getLocalPrice(), "登陆失败:" + message.getMessage());
                if (callback != null) {
                    FailMessage message1 = new FailMessage();
                    message1.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                    message1.setMessage("登陆失败，请重试");
                    callback.onFailure(message1);
                }
            }
        });
    }

    /**
     * 应用宝支付
     *
     * @param activity
     * @param registerType 支付类型
     * @param payEneity
     * @param callback
     */
    private void tencentIap(final FragmentActivity activity, final String registerType,
                            final PayEneity payEneity, final ZenriTecPayCallback callback) {
        PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                payEneity.getQuantityStr(), PayStatus.PAY_STATUS_JUMP_LOGIN, payEneity.getLocalPrice(), "开始登陆操作");
        // Only "myapp" is handled. Any other registerType returns without calling the callback.
        if (registerType.equals("myapp")) {
            // No login happens for this channel. The current user id is AES-encrypted to hex with
            // the generated parameter key, and the same value is used as both openId and
            // accessToken, so the later emptiness check passes whenever encryption returns a
            // value.
            String encrypt = IHHttpUtils.generParameterKey();
            //以加密后的当前用户ID代替登陆授权信息
            String openId = AES256Cipher.AES_EncodeForHEX(IHPayComponent.getInstance().getCurrentUserId(), encrypt);
            String accessToken = openId;
            tencentIapPay(activity, registerType, openId, accessToken, "", payEneity, callback);
        }
    }

    /**
     * 应用宝支付
     *
     * @param activity
     * @param registerType
     * @param openId
     * @param accessToken
     * @param payToken
     * @param payEneity
     * @param callback
     */
    private void tencentIapPay(FragmentActivity activity, String registerType, String openId,
                               String accessToken, String payToken,
                               PayEneity payEneity, ZenriTecPayCallback callback) {
        // Without a type, openid or access token the order can't be placed. This logs status
        // PAY_STATUS_GETTOKEN_FAIL and fails with ErrorCodeThirdLoginOrShareOAuthFailed before any
        // channel is created.
        if (TextUtils.isEmpty(registerType) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(), payEneity.getOrderId(),
                    payEneity.getQuantityStr(), PayStatus.PAY_STATUS_GETTOKEN_FAIL, payEneity.getLocalPrice(),
                    "获取pf,pfkey失败:返回为null");
            if (callback != null) {
                FailMessage message = new FailMessage();
                message.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                message.setMessage("获取应用宝参数失败，请重试");
                callback.onFailure(message);
            }
            return;
        }

        // Always the "myapp" channel, even for openwx/openqq logins. The registerType is still
        // passed on so the channel and the server order know which login was used.
        BaseThirdPay thirdPay = mThirdFactory.createThirdPay("myapp");
        if (thirdPay == null) {
            thirdNotRegister(callback);
            return;
        }

        //应用宝创建订单
        thirdPay.tencentPay(activity, registerType, openId, accessToken, payToken, payEneity,
                new ZenriTecPayPreOrderCallback() {
                    @Override
                    public void startPreOrder(String param, IHPreOrderSuccessCallback success) {
                        // Unlike createOrderAndPay, no request handle is passed here (null), so
                        // cancelPayQRCodeWithPayUrl can't reach this request.
                        PayUtils.prepareOrderRequest(registerType, payEneity, param, null,
                                new IPrepareOrderCallback<String>() {
                                    @Override
                                    public void onFailed(ZenriTecFailMessage failMessage) {
                                        PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(),
                                                payEneity.getOrderId(), payEneity.getQuantityStr(),
                                                PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL, payEneity.getLocalPrice(), failMessage.getMessage());
                                        if (callback != null) {
                                            callback.onFailure(failMessageTransfer(failMessage));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        // Only a non-empty result goes back to the channel, after
                                        // status PAY_STATUS_RESPONE_ORDER_SUCCESS is logged with
                                        // country and currency. An empty body logs status
                                        // PAY_STATUS_RESPONE_ORDER_FAIL and fails with
                                        // ErrorCodeThirdLoginOrShareNetworkDisconnect.
                                        if (!TextUtils.isEmpty(result)) {
                                            PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(),
                                                    payEneity.getOrderId(), payEneity.getQuantityStr(),
                                                    PayStatus.PAY_STATUS_RESPONE_ORDER_SUCCESS, payEneity.getLocalPrice(), "",
                                                    payEneity.getCountry(), payEneity.getCurrency());
                                            success.onSuccess(result);

                                        } else {
                                            PayStatusLogManager.addPayRepoLog(registerType, payEneity.getProductId(),
                                                    payEneity.getOrderId(), payEneity.getQuantityStr(),
                                                    PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL, payEneity.getLocalPrice(), "预创建订单信息为空");
                                            if (callback != null) {
                                                FailMessage message = new FailMessage();
                                                message.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                                                message.setMessage("预下单返回参数为空,请稍后重试");
                                                callback.onFailure(message);
                                            }
                                        }
                                    }
                                });
                    }
                }, callback);
    }

    /**
     * 创建订单
     *
     * @param activity
     * @param payType
     * @param payEneity
     * @param callback
     */
    private void createOrderAndPay(final FragmentActivity activity, final String payType,
                                   final PayEneity payEneity, final String preOrderData, final ZenriTecPayCallback callback) {
        // Country and currency are sent to the server only for iab, huaweiiapv3, xiaomiglobal and
        // amazon. Other channels send empty strings and log status PAY_STATUS_REQUEST_ORDER in
        // their place. For example, "alipay" posts "" and "".
        String country = "";
        String currency = "";
        //Iap通道给服务器传country currency
        if ("iab".equals(payType)
                || "huaweiiapv3".equals(payType)
                || "xiaomiglobal".equalsIgnoreCase(payType)
                || "amazon".equalsIgnoreCase(payType)) {
            country = payEneity.getCountry();
            currency = payEneity.getCurrency();
        } else {
            PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                    payEneity.getQuantityStr(), PayStatus.PAY_STATUS_REQUEST_ORDER, payEneity.getLocalPrice(), "开始预创建订单");
        }

        // Final copies so the anonymous callback below can read them.
        final String country1 = country;
        final String currency1 = currency;

        //创建订单
        PayUtils.prepareOrderRequest(payType, payEneity, preOrderData, payRequestDisposable, new IPrepareOrderCallback<String>() {
            @Override
            public void onFailed(ZenriTecFailMessage failMessage) {
                //回调错误码和错误信息
                if (callback != null) {
                    callback.onFailure(failMessageTransfer(failMessage));
                }
                PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                        payEneity.getQuantityStr(), PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL, payEneity.getLocalPrice(),
                        failMessage.getMessage(), country1, currency1);
                PollingPayStatusUtil.INSTANCE.setPollingPayUrlCallback(null);
            }

            @Override
            public void onSuccess(String result) {
                // An empty body counts as failure (else branch). A non-empty body is handed on as
                // a raw JSON string and parsed per channel.
                if (!TextUtils.isEmpty(result)) {
                    // The display name from IHMap goes into the PAY_STATUS_RESPONE_ORDER_SUCCESS
                    // log and becomes the default report message in the factory branch below.
                    String channel = IHMap.getPayType(payType);
                    PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                            payEneity.getQuantityStr(), PayStatus.PAY_STATUS_RESPONE_ORDER_SUCCESS, payEneity.getLocalPrice(),
                            channel, country1, currency1);

                    //IAP 渠道额外记录日志
                    if ("iab".equals(payType)
                            || "huaweiiapv3".equals(payType)
                            || "xiaomiglobal".equalsIgnoreCase(payType)) {
                        // Human-readable channel name for the extra PAY_STATUS_OPENSDK log. Amazon
                        // is not in this condition, so it gets no extra entry here, and the
                        // trailing "" branch can't be reached because the condition already limits
                        // payType to three values.
                        String channelName = payType.equals("iab") ? "google" :
                                payType.equals("huaweiiapv3") ? "huawei iap" :
                                        "xiaomiglobal".equalsIgnoreCase(payType) ?
                                                "xiaomi global iap" : "";

                        PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                                payEneity.getQuantityStr(), PayStatus.PAY_STATUS_OPENSDK, payEneity.getLocalPrice(),
                                channelName, payEneity.getCountry(), payEneity.getCurrency());
                    }

                    //开始处理支付
                    switch (payType) {
                        case "wxh5"://微信h5支付
                            try {
                                // The body nests the payload under "result", e.g.
                                // {"result":"{\"mweb_url\":\"…\"}"}. getString also returns a
                                // nested object as its JSON text, so the second parse works
                                // whether "result" is a string or an object.
                                JSONObject jsonObject = new JSONObject(result);
                                String result1 = jsonObject.getString("result");
                                String mweb_url = new JSONObject(result1).getString("mweb_url");
                                // The activity gets its callback, URL and order id through static
                                // companion setters before it starts. These must be set first
                                // because the Intent itself carries nothing.
                                WxH5PayActivity.Companion.setPayCallback(callback);
                                WxH5PayActivity.Companion.setWxPayUrl(mweb_url);
                                WxH5PayActivity.Companion.setOrderId(payEneity.getOrderId());
                                activity.startActivity(new Intent(activity, WxH5PayActivity.class));
                            } catch (JSONException e) {
                                // A parse failure here is logged and reported as
                                // ErrorCodeResponseDataParseError.
                                L.e(e.getMessage());
                                if (callback != null) {
                                    FailMessage message = new FailMessage();
                                    message.setCode(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError);
                                    message.setMessage(ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError));
                                    callback.onFailure(message);
                                }
                            }
                            break;
                        case "wxqr"://微信扫码支付
                            // The server result is passed unchanged to payQRCode, which parses it
                            // with Gson.
                            payQRCode(activity, payType, payEneity, result, callback);
                            break;
                        case "payssion":
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Payssion needs redirect_url and return_url from the nested
                                // "result" object. A missing key throws JSONException and is
                                // reported as ErrorCodeResponseDataParseError.
                                String redirect_url = new JSONObject(jsonObject.getString("result")).getString("redirect_url");
                                String return_url = new JSONObject(jsonObject.getString("result")).getString("return_url");
                                SsionH5PayActivity.Companion.setPayCallback(callback);
                                SsionH5PayActivity.Companion.setPayUrl(redirect_url);
                                SsionH5PayActivity.Companion.setOrderId(payEneity.getOrderId());
                                SsionH5PayActivity.Companion.setReturnUrl(return_url);
                                activity.startActivity(new Intent(activity, SsionH5PayActivity.class));
                            } catch (JSONException e) {
                                if (callback != null) {
                                    FailMessage message = new FailMessage();
                                    message.setCode(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError);
                                    message.setMessage(ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError));
                                    callback.onFailure(message);
                                }
                            }
                            break;
                        case "stripe":
                            try {
                                // Stripe needs url, cancel_url and success_url inside "result".
                                // All three and the order id are set on the activity's companion
                                // before it starts, and any missing key fails the whole branch
                                // with ErrorCodeResponseDataParseError.
                                JSONObject jsonObject = new JSONObject(result);
                                String result1 = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result1);
                                String stripeUrl = jsonObject1.getString("url");
                                String stripeCancelUrl = jsonObject1.getString("cancel_url");
                                String stripeSuccessUrl = jsonObject1.getString("success_url");
                                StripeH5PayActivity.Companion.setPayCallback(callback);
                                StripeH5PayActivity.Companion.setPayUrl(stripeUrl);
                                StripeH5PayActivity.Companion.setCancelUrl(stripeCancelUrl);
                                StripeH5PayActivity.Companion.setSuccessUrl(stripeSuccessUrl);
                                StripeH5PayActivity.Companion.setOrderId(payEneity.getOrderId());
                                activity.startActivity(new Intent(activity, StripeH5PayActivity.class));
                            } catch (JSONException e) {
                                if (callback != null) {
                                    FailMessage message = new FailMessage();
                                    message.setCode(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError);
                                    message.setMessage(ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.ErrorCodeResponseDataParseError));
                                    callback.onFailure(message);
                                }
                            }
                            break;
                        default://Google iap支付或者其他第三方支付
                            // Any other channel (store IAP or third-party SDK) gets the raw server
                            // result and finishes the payment itself. A channel the factory can't
                            // build fails with ErrorCodeThirdChannelNotRegister and changes the
                            // report to status PAY_STATUS_RESPONE_ORDER_FAIL "支付渠道不支持" in
                            // place of status PAY_STATUS_OPENSDK with the channel name.
                            IThirdPay thirdPay3 = mThirdFactory.createThirdPay(payType);
                            int reportStatusCode = PayStatus.PAY_STATUS_OPENSDK;
                            String reportStatusMsg = channel;
                            if (thirdPay3 != null) {
                                thirdPay3.pay(activity, payEneity, result, callback);
                            } else {
                                reportStatusCode = PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL;
                                if (callback != null) {
                                    FailMessage failMessage = new FailMessage();
                                    failMessage.setCode(PayErrorCode.ErrorCodeThirdChannelNotRegister);
                                    failMessage.setMessage("暂未开通此渠道支付");
                                    callback.onFailure(failMessage);
                                }
                                reportStatusMsg = "支付渠道不支持";
                            }

                            PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                                    payEneity.getQuantityStr(), reportStatusCode, payEneity.getLocalPrice(),
                                    reportStatusMsg, country1, currency1);
                            break;
                    }
                } else {
                    if (callback != null) {
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                        // The localized message is only filled in while the activity is alive.
                        // Otherwise the failure goes out with code
                        // ErrorCodeThirdLoginOrShareNetworkDisconnect and no message.
                        if (activity != null && !activity.isFinishing()) {
                            failMessage.setMessage(activity.getResources().getString(R.string.zenritec_sdk_pay_pre_order_data_null));
                        }
                        callback.onFailure(failMessage);
                    }
                    PayStatusLogManager.addPayRepoLog(payType, payEneity.getProductId(), payEneity.getOrderId(),
                            payEneity.getQuantityStr(), PayStatus.PAY_STATUS_RESPONE_ORDER_FAIL, payEneity.getLocalPrice(),
                            "预创建订单信息为空", country1, currency1);
                }
            }
        });
    }


    /**
     * 支付链接创建完成后处理(暴露给外部，供外部对订单进行处理)
     *
     * @param activity
     * @param payType
     * @param payEneity
     * @param result
     * @param callback
     */
    @Override
    public void payQRCode(FragmentActivity activity, String payType, PayEneity payEneity, String result, ZenriTecPayCallback callback) {
        // Only wxqr is handled, matched case-insensitively. Every other type fails as "not
        // registered" with ErrorCodeThirdChannelNotRegister.
        if ("wxqr".equalsIgnoreCase(payType)) {
            //微信扫码支付
            try {
                // The reply must parse, report success, carry a result and have a non-empty
                // code_url, otherwise it is logged as status PAY_STATUS_PAYSDK_PACK_FAIL with the
                // raw body and fails with ErrorCodeThirdLoginOrShareNetworkDisconnect. An
                // exception, including a Gson parse error, takes the catch branch with the same
                // code and the exception text.
                PrepareOrderQr prepareOrderQr = new Gson().fromJson(result, PrepareOrderQr.class);
                if (null != prepareOrderQr && prepareOrderQr.isSuccess() && prepareOrderQr.getResult() != null
                        && !TextUtils.isEmpty(prepareOrderQr.getResult().getCode_url())) {
                    //二维码展示界面
                    PayQrActivity.launchPayQrActivity(activity, prepareOrderQr.getResult().getCode_url(), prepareOrderQr.getResult().getExpires_ts(), payEneity);
                    //注册支付状态广播
                    PayStatusBroadReceiv.regiestPayStatusBroad(callback);
                    PayStatusLogManager.addPayRepoLog("wxqr", payEneity.getProductId(), payEneity.getOrderId(),
                            payEneity.getQuantityStr(), PayStatus.PAY_STATUS_PAYSDK_PACK_SUCCESS, payEneity.getLocalPrice(), "");
                } else {
                    PayStatusLogManager.addPayRepoLog("wxqr", payEneity.getProductId(), payEneity.getOrderId(),
                            payEneity.getQuantityStr(), PayStatus.PAY_STATUS_PAYSDK_PACK_FAIL, payEneity.getLocalPrice(), "解析后数据为空:" + result);
                    if (callback != null) {
                        FailMessage message = new FailMessage();
                        message.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                        message.setMessage("参数错误");
                        callback.onFailure(message);
                    }
                }
            } catch (Exception e) {
                PayStatusLogManager.addPayRepoLog("wxqr", payEneity.getProductId(), payEneity.getOrderId(),
                        payEneity.getQuantityStr(), PayStatus.PAY_STATUS_PAYSDK_PACK_FAIL, payEneity.getLocalPrice(), "发生错误:" + e.toString());
                if (callback != null) {
                    FailMessage message = new FailMessage();
                    message.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareNetworkDisconnect);
                    message.setMessage("发生异常:" + e.toString());
                    callback.onFailure(message);
                }
            }
        } else {
            thirdNotRegister(callback);
        }
    }

    @Override
    public void payQRCodeWithPayUrl(FragmentActivity activity, String payType, PayEneity payEneity, ProductType type, ZenriTecPollingPayUrlCallback urlCallback, ZenriTecPayCallback payCallback, String termUnit) {
        // 这里做个轮训的防护，防止还在轮训的中间，支付另外一次
        if (PollingPayStatusUtil.INSTANCE.isPolling()) {
            // A payment still being polled from a previous QR order is stopped first, so two
            // orders are never polled at once.
            PollingPayStatusUtil.INSTANCE.cancelPolling();
        }

        // Both values must be set before pay runs, because qrPayRequest reads the URL callback
        // when the server replies. If the callback is missing then, the SDK shows its own dialog
        // in place of the caller's UI.
        PollingPayStatusUtil.INSTANCE.setTermUnit(termUnit);
        PollingPayStatusUtil.INSTANCE.setPollingPayUrlCallback(urlCallback);
        pay(activity, payType, payEneity, type, payCallback);
    }

    @Override
    public void cancelPayQRCodeWithPayUrl() {
        // Disposing drops the in-flight QR request, so neither of its callbacks runs. The pay
        // callback is not called either.
        if (payRequestDisposable != null) {
            payRequestDisposable.dispose();
            payRequestDisposable = null;
        }
    }

    @Override
    public void querySkuDetails(FragmentActivity activity, List<String> id, ZenriTecQuerySkuCallback callback) {
        // The one-argument form always queries consumables.
        querySkuDetails(activity, id, ProductType.CONSUMABLE, callback);
    }

    /**
     * 获取SkuDetails
     *
     * @param activity
     * @param id
     * @param type
     * @param callback
     */
    @Override
    public void querySkuDetails(final FragmentActivity activity, final List<String> id, ProductType type,
                                final ZenriTecQuerySkuCallback callback) {

        // Without a callback there is nowhere to send results, so no store query is made.
        if (callback == null) {
            return;
        }

        // A null or empty id list gives an empty result straight away with no store call.
        if (CollectionUtils.isEmpty(id)) {
            callback.onResult(new ArrayList<SkuDetails>());
            return;
        }

        String channel = null;
        //国内和国外渠道需要区分付费渠道。HW区分大陆和国际
        if ("google".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())) {
            channel = "iab";
        } else if ("hwglobal".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel()) ||
                "huawei".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())) {
            channel = "huaweiiapv3";
        } else if ("xiaomiglobal".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())) {
            channel = "xiaomiglobal";
        } else if ("amazon".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())) {
            channel = "amazon";
        }
        if (channel != null) {
            // The store is recorded as the active channel, so a store activity launched by the
            // query can get its onActivityResult.
            mRegisterType = channel;
            IThirdIAP thirdIap = mThirdFactory.createThirdPay(channel);
            if (thirdIap != null) {
                // The wrapper only forwards errors and results to the caller's callback. If the
                // factory returns null for a mapped store, the caller gets error
                // ErrorCodeThirdChannelNotRegister.
                thirdIap.getProductDetail(activity, id, type, new ZenriTecQuerySkuCallback() {
                    @Override
                    public void onError(int code, String error) {
                        callback.onError(code, error);
                    }

                    @Override
                    public void onResult(List<SkuDetails> result) {
                        callback.onResult(result);
                    }
                });
            } else {
                callback.onError(PayErrorCode.ErrorCodeThirdChannelNotRegister, PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister));
            }
        } else {
            callback.onResult(new ArrayList<SkuDetails>());
        }
    }

    @Override
    public void resumePurchaseById(FragmentActivity activity, String skuId, ZenriTecResumePurchaseCallback callback) {
        // A non-cancelable loading dialog covers the restore. Every result path goes through
        // resumePurchaseCallback, which dismisses the dialog before telling the caller.
        IHLoadingDialog loading = IHLoadingDialog.create(activity);
        loading.show(false);

        //补单回调需要关闭loading
        ZenriTecResumePurchaseCallback resumePurchaseCallback = (result) -> {
            loading.dismiss();
            callback.resumePurchase(result);
        };

        //SDK类型为4或6时先绑定游客订单再恢复
        if ("4".equals(IHEnvironmentComponent.getInstance().getSDKType(activity))
                || "6".equals(IHEnvironmentComponent.getInstance().getSDKType(activity))) {
            bindGuestOrder(new ZenriTecResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    thirdResumePurchaseById(activity, skuId, resumePurchaseCallback);
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    ResumePurchaseResult result = new ResumePurchaseResult();
                    result.setSkuId(skuId);
                    result.setCode(failMessage.getCode());
                    result.setMessage(failMessage.getMessage());
                    //恢复补单回调失败
                    resumePurchaseCallback.resumePurchase(result);
                }
            });
        } else {
            //不需要先绑定，直接补单
            thirdResumePurchaseById(activity, skuId, resumePurchaseCallback);

        }
    }

    //第三方补单
    private void thirdResumePurchaseById(FragmentActivity activity, String skuId, ZenriTecResumePurchaseCallback callback) {
        // The raw app channel is used as the factory key, unlike querySkuDetails, which maps
        // "google" to "iab". An unresolved channel returns an ErrorCodeThirdChannelNotRegister
        // result for the requested sku.
        IThirdIAP thirdIap = mThirdFactory.createThirdPay(IHCoreConfig.INSTANCE.getAppChannel());
        if (thirdIap != null) {
            thirdIap.resumePurchaseById(activity, skuId, callback);
        } else {
            ResumePurchaseResult result = new ResumePurchaseResult();
            result.setSkuId(skuId);
            result.setCode(PayErrorCode.ErrorCodeThirdChannelNotRegister);
            result.setMessage(PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister));
            callback.resumePurchase(result);
        }
    }

    @Override
    public void resumeAllPurchases(FragmentActivity activity, ZenriTecResumeAllPurchaseCallback callback) {
        // Same loading pattern as resumePurchaseById: the wrapped callback always dismisses the
        // dialog before passing all five values on.
        IHLoadingDialog loading = IHLoadingDialog.create(activity);
        loading.show(false);

        //补单回调需要关闭loading
        ZenriTecResumeAllPurchaseCallback resumeAllPurchaseCallback = (code, message, result, subScriptions, productIds) -> {
            loading.dismiss();
            callback.resumePurchase(code, message, result, subScriptions, productIds);
        };

        if ("4".equals(IHEnvironmentComponent.getInstance().getSDKType(activity))
                || "6".equals(IHEnvironmentComponent.getInstance().getSDKType(activity))) {
            bindGuestOrder(new ZenriTecResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    //cubepi 渠道绑定后不再恢复购买
                    if (IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("cubepi")) {
                        resumeAllPurchaseCallback.resumePurchase(0, "success", null, null, null);
                    } else {
                        thirdResumeAllPurchases(activity, IHCoreConfig.INSTANCE.getAppChannel(), resumeAllPurchaseCallback);
                    }
                }

                @Override
                public void onFail(ZenriTecFailMessage failMessage) {
                    // A bind failure is passed on with null purchase data and the server's code
                    // and message.
                    resumeAllPurchaseCallback.resumePurchase(failMessage.getCode(), failMessage.getMessage(), null, null, null);
                }
            });
        } else {
            //不需要先绑定，直接补单
            thirdResumeAllPurchases(activity, IHCoreConfig.INSTANCE.getAppChannel(), resumeAllPurchaseCallback);
        }
    }

    private void thirdResumeAllPurchases(FragmentActivity activity, String registerType, ZenriTecResumeAllPurchaseCallback callback) {
        // An unknown channel gives ErrorCodeThirdChannelNotRegister with null result,
        // subscription and product-id lists.
        IThirdIAP iThirdIAP = mThirdFactory.createThirdPay(registerType);
        if (iThirdIAP != null) {
            iThirdIAP.resumeAllPurchases(activity, callback);
        } else {
            callback.resumePurchase(PayErrorCode.ErrorCodeThirdChannelNotRegister, PayErrorCode.getErrorMsg(PayErrorCode.ErrorCodeThirdChannelNotRegister),
                    null, null, null);
        }
    }

    private void bindGuestOrder(ZenriTecResponseCallback<String> responseCallback) {
        // A guest bind is only requested for a logged-in user, using the current user id and
        // uToken. Logged-out users go straight to onSuccess(null), so the restore goes on without
        // binding.
        if (IHPayComponent.getInstance().isLoginStatus()) {
            RxExtKt.execute(PayApiService.getService().bindGuestOrder(
                    IHPayComponent.getInstance().getCurrentUserId(),
                    IHPayComponent.getInstance().getCurrentUToken()),
                    new ZenriTecResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            responseCallback.onSuccess(data);
                        }

                        @Override
                        public void onFail(ZenriTecFailMessage failMessage) {
                            responseCallback.onFail(failMessage);
                        }
                    });
        } else {
            responseCallback.onSuccess(null);
        }
    }

    @Override
    public boolean onCreate(Context context) {
        // Channel setup happens in the factory, and its result becomes this proxy's onCreate
        // result.
        return mThirdFactory.onCreate(context);
    }

    @Override
    public void onDestroy() {
        // Ends every channel the factory holds. The proxy itself keeps its mRegisterType and
        // request handle.
        mThirdFactory.onDestroy();
    }

    /**
     * 供第三方支付SDK onActivityResult时，调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Nothing has chosen a channel yet (no pay or SKU query), so there is no receiver for the
        // activity result.
        if (TextUtils.isEmpty(mRegisterType)) {
            return;
        }

        IThird third;
        // "4" (set by the QQ login route) is routed to the QQ authorizer, since its login activity
        // returns here. Every other value, including "3" from the WeChat route, is looked up in
        // the factory.
        if ("4".equals(mRegisterType)) {
            third = IHRouter.INSTANCE.getComponent("4", IThirdAuthorize.class);
        } else {
            third = mThirdFactory.createThirdPay(mRegisterType);
        }

        // Only components that implement IThirdActivityResult get the result. Others, and null
        // lookups, are ignored.
        if (third instanceof IThirdActivityResult) {
            IThirdActivityResult activityResult = (IThirdActivityResult) third;
            activityResult.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 联想渠道预先创建支付组件，其他渠道检查资源
     *
     * @param activity
     */
    @Override
    public void checkResource(FragmentActivity activity) {
        // On the lenovomm channel the "lenovov2" pay component is created ahead of time through
        // the factory and the return value is discarded. Creating it is the whole purpose.
        if (IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("lenovomm")) {
            mThirdFactory.createThirdPay("lenovov2");
        } else {
            // Other channels are looked up by the raw app channel name, and only those
            // implementing IThirdResource run their resource check with the activity.
            BaseThirdPay basePay = mThirdFactory.createThirdPay(IHCoreConfig.INSTANCE.getAppChannel());
            if (basePay instanceof IThirdResource) {
                ((IThirdResource) basePay).checkResource(activity);
            }
        }

    }
}
