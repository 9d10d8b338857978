/*
 * Turns the "wxqr" local broadcast from PayQrActivity into a single call on an ZenriTecPayCallback.
 * regiestPayStatusBroad creates a receiver for the callback, stores it in a static field and
 * registers it with the pay component's context. onReceive reports success for PAY_QR_SUCCESS and
 * failure code ErrorCodeThirdLoginOrShareOAuthFailed for any other value, then unregisters. That
 * makes each registration good for one result.
 */
package com.zenritec.sdk.lib.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode;

/***********
 * 对接第三方充值平台界面支付回调结果receiver
 */
public class PayStatusBroadReceiv extends BroadcastReceiver {

    public static final String PAYSTATUS = "paystatus";
    private ZenriTecPayCallback mZenriTecPayCallback;

    /**
     * Holds the receiver that unRegiestPayStatusBroad will unregister; only one is tracked at a
     * time.
     */
    public static PayStatusBroadReceiv payStatusBroadReceiv;


    /**
     * Leaves the callback null, so a receiver built this way only unregisters when a "wxqr"
     * broadcast arrives.
     */
    public PayStatusBroadReceiv() {

    }

    public PayStatusBroadReceiv(ZenriTecPayCallback zenriTecPayCallback) {
        mZenriTecPayCallback = zenriTecPayCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null != intent && !TextUtils.isEmpty(intent.getAction())) {

            // A result of either kind ends in unRegiestPayStatusBroad, so later broadcasts reach
            // nothing until regiestPayStatusBroad is called again.
            if (intent.getAction().equals("wxqr")) {
                //接收支付状态
                int paystatus = intent.getIntExtra(PAYSTATUS, -1);
                if (PayQrActivity.PAY_QR_SUCCESS == paystatus) {
                    if (mZenriTecPayCallback != null) {
                        PayResultMessage payResultMessage = new PayResultMessage();
                        // The success code is the string "0", not an int.
                        payResultMessage.setCode("0");
                        payResultMessage.setMsg("success");
                        mZenriTecPayCallback.onSuccess(payResultMessage);
                    }
                } else {
                    if (mZenriTecPayCallback != null) {
                        FailMessage failMessage = new FailMessage();
                        failMessage.setCode(PayErrorCode.ErrorCodeThirdLoginOrShareOAuthFailed);
                        failMessage.setMessage("pay to wx qrcode error:");
                        //执行失败的回调
                        mZenriTecPayCallback.onFailure(failMessage);
                    }
                }
                //注销广播
                unRegiestPayStatusBroad();
            }
        }

    }


    /**
     * 注册支付 receiver
     *
     * @param zenriTecPayCallback
     */
    public static void regiestPayStatusBroad(ZenriTecPayCallback zenriTecPayCallback) {
        IntentFilter intentFilter = new IntentFilter();
        //接收的消息类型
        intentFilter.addAction("wxqr");
        // Any earlier receiver is unregistered first; the static field then points to the new
        // receiver, so unRegiestPayStatusBroad can unregister only this one.
        unRegiestPayStatusBroad();
        payStatusBroadReceiv = new PayStatusBroadReceiv(zenriTecPayCallback);

        LocalBroadcastManager.getInstance(IHPayComponent.getInstance().getMContext()).
                registerReceiver(payStatusBroadReceiv, intentFilter);

    }


    /**
     * 注销支付receiver
     */
    public static void unRegiestPayStatusBroad() {
        // The null check makes repeated calls harmless. Clearing the field afterwards makes the
        // next call do nothing.
        if (null != payStatusBroadReceiv) {
            LocalBroadcastManager.getInstance(IHPayComponent.getInstance().getMContext()).
                    unregisterReceiver(payStatusBroadReceiv);

            payStatusBroadReceiv = null;
        }
    }

}
