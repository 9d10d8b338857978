/*
 * Huawei data-sharing consent dialog built on the shared alert layout, with its own title, linked
 * message and button text and the checkbox tips hidden. Either button sends the user's choice to
 * IHPrivacyComponent. Both buttons stay disabled until the callback returns. Success closes the
 * dialog, and failure re-enables the buttons so the user can answer again. Because the base blocks
 * Back, these buttons are the only way out.
 */
package com.zenritec.sdk.module.privacy.ui.alert;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.widget.span.PrivacySpanBuilder;

/**
 * 华为弹窗（相关政策）
 */
public class HWDataSharingAgreementActivity extends PrivacyAlertActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mTitleView.setText(R.string.zenritec_sdk_privacy_huawei_data_sharing_agreement_title);
        // PrivacySpanBuilder.buildHuawei turns the agreement string into styled text; unlike the
        // description dialogs, no LinkMovementMethod is set here.
        mMsgView.setText(new PrivacySpanBuilder(this, getResources().getString(R.string.zenritec_sdk_privacy_huawei_data_sharing_agreement)).buildHuawei());
        mCheckTipsView.setVisibility(View.GONE);
        mConfirmView.setText(R.string.zenritec_sdk_privacy_huawei_data_sharing_agreement_confirm);
        mCancelView.setText(R.string.zenritec_sdk_privacy_huawei_data_sharing_agreement_cancel);
    }

    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The base handler re-finds the views and re-attaches the click listeners first, then this
        // re-applies the texts to them.
        initView();
    }

    private void onStartSetting() {
        // Disabling both buttons while the request is in flight keeps a second tap from sending a
        // second, possibly opposite, status.
        mConfirmView.setEnabled(false);
        mCancelView.setEnabled(false);
    }

    private void onFinishSetting() {
        mConfirmView.setEnabled(true);
        mCancelView.setEnabled(true);
    }

    @Override
    protected void onConfirm(View view) {
        // Does not call the base onConfirm, so the confirm and dismiss router actions are not sent
        // for this dialog.
        setDataSharingAgreementStatus(true);
    }

    @Override
    protected void onCancel(View view) {
        setDataSharingAgreementStatus(false);
    }

    private void setDataSharingAgreementStatus(boolean agree) {
        onStartSetting();
        IHPrivacyComponent.getInstance().setDataSharingAgreementStatus(agree, new ZenriTecCallback() {
            @Override
            public void onSuccess(ResultMessage message) {
                onFinishSetting();
                finish();
            }

            @Override
            public void onFailure(FailMessage message) {
                // Only re-enables the buttons; the dialog stays open and nothing else reports the
                // failure here.
                onFinishSetting();
            }
        });
    }
}
