/*
 * Builds and sends pre-order requests for a payment channel, and checks a payment channel against
 * the app's channel. prepareOrderRequest picks one of four server calls. It first chooses domestic
 * or foreign by SDK type and channel, then plain or signed by whether the entity carries safe
 * info, and adds channel-specific extras along the way. Every route runs the raw response through
 * the same rule: a JSON code of 0 means success and anything else means failure. The result is
 * reported to the caller's IPrepareOrderCallback. failMessageTransfer converts the network layer's
 * failure object into the SDK's FailMessage, and isValidatePayChannel is a standalone check with
 * no shared state.
 */
package com.zenritec.sdk.lib.pay.util;

import android.os.Build;
import android.text.TextUtils;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.network.rx.scheduler.IoMainScheduler;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.pay.api.IDomesticPayApi;
import com.zenritec.sdk.lib.pay.api.PayApiService;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.callback.IPrepareOrderCallback;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PayUtils {

    /**
     * 转换网络请求失败消息对象
     */
    public static FailMessage failMessageTransfer(ZenriTecFailMessage failMessage) {
        // Always returns a non-null FailMessage. A null input yields a default-constructed one, so
        // callers can pass the result on without a null check.
        FailMessage message = new FailMessage();
        if (failMessage == null) {
            return message;
        }

        // Copies the five fields one to one; nothing is translated or defaulted.
        message.setCode(failMessage.getCode());
        message.setMessage(failMessage.getMessage());
        message.setResult(failMessage.getResult());
        message.setUrl(failMessage.getUrl());
        message.setExceptionSource(failMessage.getExceptionSource());
        return message;
    }

    /**
     * 预下单请求
     *
     * @param amazonSignInfo 附加信息，amazon渠道下包含amazon_price和amazon_region
     */
    public static void prepareOrderRequest(String strPayChannel, PayEneity entity, String amazonSignInfo, Disposable disposable, final IPrepareOrderCallback<String> prepareOrderCallback) {
        // A null entity returns at once without calling either callback method, so the caller
        // never hears back for that request.
        if (entity == null) {
            return;
        }
        // The unicom and device values stay null unless a matching channel below sets them. They
        // reach only the domestic requests, because the foreign calls take no such parameters.
        String unicomUserId = null;
        String unicomCarrierId = null;
        String deviceType = null;
        String deviceName = null;

        // Channel matching here is case-insensitive, so "UnicomOTT" also reads the two values
        // stored under unicom_userId and unicom_carrierId.
        if ("unicomott".equalsIgnoreCase(strPayChannel)) {
            unicomUserId = IHSpStorage.getInstance().getString("unicom_userId");
            unicomCarrierId = IHSpStorage.getInstance().getString("unicom_carrierId");
        }

        // Build.MODEL goes into the device type argument and Build.DEVICE into the device name
        // argument.
        if ("xgimiott".equalsIgnoreCase(strPayChannel)) {
            //xgimi渠道上传设备型号和设备名称
            deviceType = Build.MODEL;
            deviceName = Build.DEVICE;
        }
        //SDK类型为6或4以及iab渠道走海外接口，其余走国内接口
        if (!"6".equals(IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())) &&
                !"4".equals(IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())) &&
                !"iab".equals(strPayChannel)) {
            // This branch is reached when the SDK type is neither "6" nor "4" and the channel is
            // not exactly "iab"; that last test is case-sensitive, unlike the other channel
            // checks. For example, SDK type "1" with "alipay" lands here, while SDK type "4" or
            // channel "iab" goes to the foreign branch.
            if (entity.getSafeInfo() == null) { // 无安全信息时走普通预下单接口
                // The amazon sign info is forwarded unparsed on this route, and results come back
                // through the ZenriTecResponseCallback below.
                RxExtKt.executeWithRawDataDispose(ZenriTecNetClient.getInstance().apiService(IDomesticPayApi.class).payPrepare(
                        strPayChannel, entity.getProductId(),
                        entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                        entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                        entity.getOrderId(), unicomUserId, unicomCarrierId, deviceType, deviceName, amazonSignInfo),
                        new ZenriTecResponseCallback<String>() {
                            @Override
                            public void onFail(ZenriTecFailMessage failMessage) {
                                // Network-level failures pass through untouched.
                                prepareOrderCallback.onFailed(failMessage);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // An empty or null body is reported as success with that body
                                // unchanged, so onSuccess implementations must accept an empty
                                // string or null.
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // A missing code defaults to -1 and therefore counts as
                                        // failure. For example, {"code":0} succeeds with the whole
                                        // raw body; {"code":3,"message":"x"} fails with 3 and "x";
                                        // {} fails with -1 and "unknown error".
                                        int code = json.optInt("code", -1);
                                        if (code != 0) {
                                            String desc = json.optString("message", "unknown error");
                                            prepareOrderCallback.onFailed(new ZenriTecFailMessage(code, desc));
                                        } else {
                                            // On success the caller receives the full raw JSON
                                            // string, not a parsed object.
                                            prepareOrderCallback.onSuccess(response);
                                        }
                                    } catch (Throwable e) {
                                        // Non-JSON text makes the JSONObject constructor throw,
                                        // and the throwable is turned into a failure message by
                                        // ZenriTecNetExceptionParser.
                                        prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(e));
                                    }
                                } else {
                                    prepareOrderCallback.onSuccess(response);
                                }
                            }
                        });
            } else { // 有安全信息时走安全预下单接口
                // Shared by the three signed domestic calls below. It applies the same code rule
                // as the plain route and also logs parse errors under the PayUtils tag.
                ZenriTecResponseCallback<String> callback = new ZenriTecResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code", -1);
                                if (code != 0) {
                                    String desc = json.optString("message", "unknown error");
                                    prepareOrderCallback.onFailed(new ZenriTecFailMessage(code, desc));
                                } else {
                                    prepareOrderCallback.onSuccess(response);
                                }
                            } catch (Throwable e) {
                                L.e("PayUtils", e.getLocalizedMessage());
                                prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(e));
                            }
                        } else {
                            prepareOrderCallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(ZenriTecFailMessage failMessage) {
                        prepareOrderCallback.onFailed(failMessage);
                    }
                };

                // The three calls differ only in their final argument: 1 for "lenovo", 0 for
                // "lenovov2" and null for every other channel, with both names matched
                // case-insensitively. The safe info is inserted right after the order id.
                if ("lenovo".equalsIgnoreCase(strPayChannel)) { // 特殊处理
                    RxExtKt.executeWithRawDataDispose(ZenriTecNetClient.getInstance().apiService(IDomesticPayApi.class).payPrepareSafe(
                            strPayChannel, entity.getProductId(),
                            entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                            entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                            entity.getOrderId(), entity.getSafeInfo(), unicomUserId, unicomCarrierId, deviceType, deviceName, amazonSignInfo, 1),
                            callback);
                } else if ("lenovov2".equalsIgnoreCase(strPayChannel)) {
                    RxExtKt.executeWithRawDataDispose(ZenriTecNetClient.getInstance().apiService(IDomesticPayApi.class).payPrepareSafe(
                            strPayChannel, entity.getProductId(),
                            entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                            entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                            entity.getOrderId(), entity.getSafeInfo(), unicomUserId, unicomCarrierId, deviceType, deviceName, amazonSignInfo, 0),
                            callback);
                } else {
                    RxExtKt.executeWithRawDataDispose(ZenriTecNetClient.getInstance().apiService(IDomesticPayApi.class).payPrepareSafe(
                            strPayChannel, entity.getProductId(),
                            entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                            entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                            entity.getOrderId(), entity.getSafeInfo(), unicomUserId, unicomCarrierId, deviceType, deviceName, amazonSignInfo, null),
                            callback);
                }
            }
        } else {
            // This foreign, signature-free call forwards amazonSignInfo raw. It reads the response
            // through an RxJava Observer after applying the IoMainScheduler transformer.
            if (entity.getSafeInfo() == null) { // 无安全信息时走不签名接口
                PayApiService.getForeignService().unSignPayPrepare(
                        strPayChannel, entity.getProductId(),
                        entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                        entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                        entity.getOrderId(), amazonSignInfo)
                        .compose(new IoMainScheduler<String>())
                        .subscribe(new Observer<String>() {
                            // The Disposable handed over here is not stored, so this method offers
                            // no way to cancel the request.
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String response) {
                                // Same rule as the domestic routes: an empty body succeeds as-is,
                                // code 0 succeeds with the raw body, and any other or missing code
                                // fails.
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int code = json.optInt("code", -1);
                                        if (code != 0) {
                                            String desc = json.optString("message", "unknown error");
                                            prepareOrderCallback.onFailed(new ZenriTecFailMessage(code, desc));
                                        } else {
                                            prepareOrderCallback.onSuccess(response);
                                        }
                                    } catch (Throwable e) {
                                        prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(e));
                                    }
                                } else {
                                    prepareOrderCallback.onSuccess(response);
                                }
                            }

                            // Transport or stream errors arrive here and are converted by the same
                            // exception parser used for parse failures.
                            @Override
                            public void onError(Throwable t) {
                                prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(t));
                            }

                            // Completion carries no result; only onNext and onError reach the
                            // caller's callback.
                            @Override
                            public void onComplete() {

                            }
                        });
            } else { // 有安全信息时走签名接口
                // On the signed foreign route, the amazon channel (matched case-insensitively)
                // splits the sign info into price and region, and every other channel sends both
                // as null.
                String amazonSecp = null;
                String amazonSigr = null;
                if ("amazon".equalsIgnoreCase(strPayChannel)) {  // amazon渠道下的处理模式
                    //需要解析amazonSignInfo
                    try {
                        // Any parse failure, including null or non-JSON sign info, is swallowed
                        // and leaves both values null, and the signed request is still sent.
                        JSONObject jsonObject = new JSONObject(amazonSignInfo);
                        // Each key is read only when present, so an object lacking amazon_region
                        // sends a null region rather than an empty string.
                        if (jsonObject.has("amazon_price")) {
                            amazonSecp = jsonObject.optString("amazon_price");
                        }
                        if (jsonObject.has("amazon_region")) {
                            amazonSigr = jsonObject.optString("amazon_region");
                        }
                    } catch (Exception e) {

                    }
                } else {
                    amazonSecp = null;
                    amazonSigr = null;
                }
                // Unlike the unsigned call, the raw amazonSignInfo is not sent; only the two
                // extracted values follow the safe info.
                PayApiService.getForeignService().signPayPrepare(
                        strPayChannel, entity.getProductId(),
                        entity.getLocalPrice(), entity.getCountry(), entity.getCurrency(), entity.getQuantityStr(),
                        entity.getProductName(), entity.getProductDesc(), IHPayComponent.getInstance().getCurrentUserId(),
                        entity.getOrderId(), entity.getSafeInfo(), amazonSecp, amazonSigr)
                        .compose(new IoMainScheduler<String>())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String response) {
                                // Response handling is identical across all four routes, so a
                                // change to the success rule must be made in each of them.
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int code = json.optInt("code", -1);
                                        if (code != 0) {
                                            String desc = json.optString("message", "unknown error");
                                            prepareOrderCallback.onFailed(new ZenriTecFailMessage(code, desc));
                                        } else {
                                            prepareOrderCallback.onSuccess(response);
                                        }
                                    } catch (Throwable e) {
                                        prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(e));
                                    }
                                } else {
                                    prepareOrderCallback.onSuccess(response);
                                }
                            }

                            // Errors are parsed the same way as in the unsigned foreign route.
                            @Override
                            public void onError(Throwable t) {
                                prepareOrderCallback.onFailed(ZenriTecNetExceptionParser.parseException(t));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * 校验支付渠道是否与应用渠道匹配，未列出的支付渠道均视为有效
     */
    public static boolean isValidatePayChannel(String payChannel) {
        // payChannel must not be null, because a switch on a null String throws
        // NullPointerException. Case labels match case-sensitively, so "IAB" falls to default and
        // is accepted.
        switch (payChannel) {
            // Each listed pay channel is valid only when IHCoreConfig's app channel matches
            // case-insensitively. For example, "iab" passes only for app channel "google" in any
            // letter case.
            case "iab":
                return "google".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "oppo":
                return "oppo".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "vivo":
                return "vivo".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            // One pay channel may serve several app channels: "huaweiiapv3" accepts any of three.
            case "huaweiiapv3":
                return "huawei".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel()) || "hwglobal".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel()) || "huaweiott".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "xiaomi":
                return "xiaomi".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            // These three pay channels fall through to one shared app-channel requirement.
            case "myapp":
            case "openwx":
            case "openqq":
                return "myapp".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "meizu":
                return "meizu".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "baidushow":
                return "xiaodu".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())
                        || "xiaodulocal".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "hitv":
                return "hisense".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            // The local and OTT pay channels accept the same three app channels.
            case "xiaomilocal":
            case "xiaomiott":
                return "xiaomiott".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())
                        || "xiaomishaoerott".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel())
                        || "xiaomilocal".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "tmallott":
                return "tmallott".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            case "coocaa":
                return "coocaa".equalsIgnoreCase(IHCoreConfig.INSTANCE.getAppChannel());
            // This case alone compares with equals, so the app channel must be exactly "shijiuott"
            // in lowercase.
            case "shijiuott":
                return "shijiuott".equals(IHCoreConfig.INSTANCE.getAppChannel());
            // Any pay channel not listed, such as "weixin" or "alipay", is accepted regardless of
            // the app channel.
            default:
                return true;

        }
    }
}
