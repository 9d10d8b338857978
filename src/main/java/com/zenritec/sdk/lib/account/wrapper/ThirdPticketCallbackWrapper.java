/*
 * Wraps the callback of a third-party login. Successes pass straight through. A failure with code
 * 222 opens a dialog that cannot be cancelled and asks for an email and password. Confirming runs
 * the channel's authorization again and uses the new token and openId to request a legacy
 * third-party verify pticket through PticketCallbackWrapper. Pressing cancel, or a failed
 * re-authorization, reports the stored original failure to the caller.
 */
package com.zenritec.sdk.lib.account.wrapper;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.R;
import com.zenritec.sdk.lib.account.model.AccountErrorCode;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.ToastUtils;

/**
 * 三方登录ticket的回调封装
 */
public class ThirdPticketCallbackWrapper implements ZenriTecCallback {
    private FragmentActivity mActivity;
    private String mChannelId;
    private ZenriTecCallback mZenriTecCallback;
    /**
     * Holds the most recent failure passed to onFailure; the refuse path and the failed
     * re-authorization path report it to the caller.
     */
    private FailMessage mOriginFailMessage = null;

    public ThirdPticketCallbackWrapper(final FragmentActivity activity, String channelId, final ZenriTecCallback callback) {
        mActivity = activity;
        mChannelId = channelId;
        mZenriTecCallback = callback;
    }

    @Override
    public void onFailure(FailMessage error) {
        // Saved before branching so that the dialog paths, which run later, can report this
        // failure.
        mOriginFailMessage = error;
        if (error.getCode() == AccountErrorCode.ErrorCode_FB_NOT_BIND_EMAIL) {
            // 需要绑定邮箱游戏账号
            alertBindEmail();
        } else if (mZenriTecCallback != null) {
            mZenriTecCallback.onFailure(error);
        }
    }

    /**
     * 选择绑定游戏账号
     */
    private void alertBindEmail() {
        Resources resources = mActivity.getResources();
        // The dialog cannot be cancelled, so the caller is only notified after the user presses
        // one of the two buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.Theme_ZenriTecSDK_Alert)
                // 三方登录绑定邮箱
                .setCancelable(false)
                .setTitle(resources.getString(R.string.zenritec_sdk_third_bind_email_title))
                .setMessage(resources.getString(R.string.zenritec_sdk_third_bind_email_msg))
                .setView(R.layout.zenritec_sdk_view_bind_email_input_alert)
                .setPositiveButton(resources.getString(R.string.zenritec_sdk_third_bind_email_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog dialogView = (AlertDialog) dialog;
                        // The inputs are looked up through the dialog window because the layout is
                        // given to setView by resource id, not as an inflated view.
                        EditText emailView = dialogView.getWindow().findViewById(R.id.zenritec_sdk_third_bind_email_email);
                        EditText pswView = dialogView.getWindow().findViewById(R.id.zenritec_sdk_third_bind_email_psw);
                        // The raw text is passed without trimming, so input made only of spaces
                        // gets past the empty check in onBindEmail.
                        onBindEmail(emailView.getEditableText().toString(), pswView.getEditableText().toString());
                    }
                })
                .setNegativeButton(resources.getString(R.string.zenritec_sdk_third_bind_email_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRefuseBindEmail();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void onRefuseBindEmail() {
        if (mZenriTecCallback != null) {
            mZenriTecCallback.onFailure(mOriginFailMessage);
        }
    }

    private void onBindEmail(final String email, final String psw) {
        // If either field is empty, a toast is shown and the dialog opens again; this repeats
        // until both fields are filled or the user cancels.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(psw)) {
            ToastUtils.showLong(R.string.zenritec_sdk_third_bind_email_email_or_psw_empty);
            // 仍然需要走绑定流程
            alertBindEmail();
            return;
        }
        // 获取三方登录的token，执行绑定登录流程
        IHAccountComponent.getAccountThirdPublicApi().authorize(mActivity, mChannelId, true, new ZenriTecCallback() {
            @Override
            public void onSuccess(ResultMessage msg) {
                // This preset ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED failure goes to
                // PticketCallbackWrapper as the earlier failure, so even when the ticket fetch
                // succeeds the caller gets that code, while the ticket is saved and signup status
                // polling starts.
                FailMessage err = new FailMessage(AccountErrorCode.ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED, "Email need to be verified !");
                IHAccountComponent.getInstance().getProxyEmailAccountApi().getLegacyThirdVerifyPticket(mChannelId, email, psw, msg.getToken(), msg.getOpenId(), new PticketCallbackWrapper(mChannelId, email, err, mZenriTecCallback));
            }

            @Override
            public void onFailure(FailMessage error) {
                // 未获取到三方登录
                if (mZenriTecCallback != null) {
                    // Reports the original failure, such as code 222, instead of the authorization
                    // error.
                    mZenriTecCallback.onFailure(mOriginFailMessage);
                }
            }
        });
    }

    @Override
    public void onSuccess(ResultMessage msg) {
        if (mZenriTecCallback != null) {
            mZenriTecCallback.onSuccess(msg);
        }
    }
}
