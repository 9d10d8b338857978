/*
 * Wraps a pay callback: shows a loading dialog over the activity while the payment runs, dismisses it and
 * forwards the result to the caller's callback (which may be null).
 */
package com.zenritec.sdk.lib.pay.wrapper;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog;

public class ThirdPayLoadingCallbackWrapper implements ZenriTecPayCallback {
    private static final String TAG = "ThirdPayLoadingCallbackWrapper";
    private final String payType;
    private final ZenriTecPayCallback callback;
    /**
     * The dialog stays null when no activity was given, and dismiss() then does nothing.
     */
    private IHLoadingDialog loadingDialog;

    /**
     * The dialog is shown as soon as the wrapper is built, so build the wrapper right before
     * starting the payment. payType is used only in the log lines.
     */
    public ThirdPayLoadingCallbackWrapper(FragmentActivity activity, String payType, PayEneity entity, ZenriTecPayCallback callback) {
        this.payType = payType;
        this.callback = callback;
        if (activity != null) {
            loadingDialog = IHLoadingDialog.create(activity).show();
        }
    }

    @Override
    public void onSuccess(PayResultMessage result) {
        // Both outcomes dismiss the dialog before forwarding, so the caller's callback runs with
        // the loading dialog already gone.
        dismiss();
        L.d(TAG, "pay success: " + payType);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(FailMessage failMessage) {
        // The failure is logged through FailMessage.toString(), which includes its code, message,
        // url, exception source and result.
        dismiss();
        L.d(TAG, "pay failure: " + payType + " " + failMessage);
        if (callback != null) {
            callback.onFailure(failMessage);
        }
    }

    private void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
