/*
 * Follow-up dialog shown after the first privacy dialog is declined, asking the user to
 * reconsider. Agreeing reports the version passed along and closes the dialog; declining a second
 * time exits the app. The "confirm again" flag is set while the dialog is built and cleared when
 * it is destroyed.
 */
package com.zenritec.sdk.module.privacy.ui.alert;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.widget.span.PrivacySpanBuilder;

/**
 * 隐私弹窗重复提示页面
 */
public class PrivacyHintActivity extends PrivacyAlertActivity {
    private static final String TAG = PrivacyHintActivity.class.getSimpleName();
    /**
     * Stays 0 when the intent has no extras at all, and becomes -1 when the extras lack
     * new_version.
     */
    private int mNewVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // 设置正在提示重新确认隐私弹窗
        IHPrivacyComponent.setShowingPvcConfirmAgainDialog(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNewVersion = bundle.getInt("new_version", -1);
        }
        String ssTitle = getString(R.string.zenritec_sdk_privacy_dialog_repeated_title);
        String ssMsg = getString(R.string.zenritec_sdk_privacy_dialog_repeated_msg);
        SpannableString ssPrivacy = new PrivacySpanBuilder(this, ssMsg).buildNormal();
        String ssPositive = getString(R.string.zenritec_sdk_privacy_dialog_repeated_positive);
        String ssNegative = getString(R.string.zenritec_sdk_privacy_dialog_repeated_negative);
        mTitleView.setText(ssTitle);
        mMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        mMsgView.setText(ssPrivacy);
        mConfirmView.setText(ssPositive);
        mCancelView.setText(ssNegative);
        // No checkbox gate here, so confirm is always enabled and the tips row is hidden.
        mCheckTipsView.setVisibility(View.GONE);
        mConfirmView.setEnabled(true);
    }

    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
    }



    @Override
    protected void onConfirm(View view) {
        // The base onConfirm sends the router confirm and dismiss actions before the event is
        // logged and consent is reported.
        super.onConfirm(view);
        IHStatisticsComponent.getInstance().onEvent("1001104", null);

        reportUserAgreePrivacy(mNewVersion);
        finish();
    }

    @Override
    protected void onCancel(View view) {
        IHStatisticsComponent.getInstance().onEvent("1001103", null);
        // A second refusal ends the app through the base exit routine, which ends the process.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 设置为不弹出重复提示框
        IHPrivacyComponent.setShowingPvcConfirmAgainDialog(false);
    }
}
