/*
 * Checks arguments before forwarding status checks, polling control and getWXPayQRCode requests to
 * a RealPayApi built in the constructor. Bad input ends the call early, and the caller's callback
 * receives the error. RealPayApi never sees a rejected call.
 */
package com.zenritec.sdk.lib.pay.modular;

import android.text.TextUtils;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.callback.IPayFunctionApi;
import com.zenritec.sdk.lib.pay.callback.qrcode.ZenriTecGetQRCallback;

import java.util.concurrent.TimeUnit;

public class ProxyPayApi extends PayBaseProxy implements IPayFunctionApi {

    /**
     * Created once per proxy, and every call that passes its checks goes to this same instance.
     */
    private IPayFunctionApi realPayApi;

    public ProxyPayApi() {
         realPayApi = new RealPayApi();
    }

    @Override
    public void checkPayState(String orderId, final ZenriTecPayCallback zenriTecPayCallback) {
        if (TextUtils.isEmpty(orderId)) {
            // Reported through showErrorMsg, so the failure carries the default code 102, or is
            // only logged if the callback is null.
            showErrorMsg("orderId is not empty!", zenriTecPayCallback);
            return;
        }
        realPayApi.checkPayState(orderId, zenriTecPayCallback);
    }

    @Override
    public void startCheckPayStateLoop(final String orderId, int initialDelay, TimeUnit unit, ZenriTecPayCallback zenriTecPayCallback) {
        if (TextUtils.isEmpty(orderId)) {
            showErrorMsg("orderId is not empty!", zenriTecPayCallback);
            return;
        }
        realPayApi.startCheckPayStateLoop(orderId, initialDelay, unit, zenriTecPayCallback);
    }

    @Override
    public void stopCheckPayStateLoop(String orderId) {
        // An empty orderId is dropped silently because this method has no callback to report to.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        realPayApi.stopCheckPayStateLoop(orderId);
    }

    @Override
    public void stopCheckAllPayStates() {
        // There is no argument to check, so the call is always forwarded.
        realPayApi.stopCheckAllPayStates();
    }

    @Override
    public void getWXPayQRCode(PayEneity payEneity, int w, ZenriTecGetQRCallback zenriTecGetQRCallback) {
        String payEneityErrorMsg = checkPayEntity(payEneity);
        if(!TextUtils.isEmpty(payEneityErrorMsg)){
             // The FailMessage is built here rather than through showErrorMsg, so no code is set
             // on it and nothing is logged.
             if(zenriTecGetQRCallback != null){
                 FailMessage failMessage = new FailMessage();
                 failMessage.setMessage(payEneityErrorMsg);
                 zenriTecGetQRCallback.onFailure(failMessage);
             }
            //错误
            return;
        }

        // The width must be positive. Zero or a negative value fails with a message, and no code
        // is set on it.
        if( w <= 0){
            if(zenriTecGetQRCallback != null){
                FailMessage failMessage = new FailMessage();
                failMessage.setMessage("size is not 0");
                zenriTecGetQRCallback.onFailure(failMessage);
            }
            //错误
            return;
        }

        realPayApi.getWXPayQRCode(payEneity, w, zenriTecGetQRCallback);
    }


    /**
     * Returns an empty string when the entity passes. Otherwise it returns the message for the
     * first check that fails, in this order: null entity, isEmpty (reported as a missing
     * productId), then empty orderId. Example: a non-null, non-empty entity whose orderId is ""
     * yields "payEneity orderId is null".
     */
    private String  checkPayEntity(PayEneity payEneity){
        String errorMsg = "";
        if(payEneity == null){
            errorMsg =  "payEneity is null";
        } else if (payEneity.isEmpty()){
            errorMsg =  "payEneity productId is null";
        } else if(TextUtils.isEmpty(payEneity.getOrderId())){
            errorMsg = "payEneity orderId is null";
        }
        return errorMsg;
    }

}
