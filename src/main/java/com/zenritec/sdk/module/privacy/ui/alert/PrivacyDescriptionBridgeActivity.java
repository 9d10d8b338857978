/*
 * Shared body of the first-time privacy dialog: it fills in the title, linked message, tips and
 * button labels, choosing EU texts by region. When the tips view is a checkbox, confirming is
 * gated on it being checked. Confirm notifies the router, logs an event, reports consent for the
 * version passed in the intent and finishes. Cancel only logs, leaving the next step to
 * subclasses.
 */
package com.zenritec.sdk.module.privacy.ui.alert;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.widget.span.PrivacySpanBuilder;

/**
 * 隐私说明桥接类
 */
public abstract class PrivacyDescriptionBridgeActivity extends PrivacyAlertActivity  {

    private String TAG = PrivacyDescriptionBridgeActivity.class.getSimpleName();
    protected int mNewVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already bound the views through its own private initView, which
        // this private method does not override.
        initView();
    }

    private void initView() {
        // Runs on every initView call, so a configuration change logs this statistics event again.
        IHStatisticsComponent.getInstance().onEvent("1001100", null);
        // Defaults to -1 when the intent has no new_version extra; that value is what
        // reportUserAgreePrivacy then receives.
        mNewVersion = getIntent().getIntExtra("new_version", -1);
        String region = IHAccountComponent.getInstance().getRegion();

        // 设定默认隐私协议标题、消息、是否勾选确认和后续按钮的tips
        String ssTitle = getString(R.string.zenritec_sdk_privacy_dialog_title);
        String privacy = getString(R.string.zenritec_sdk_privacy_dialog_msg);
        // 欧盟地区特化处理
        if (region.equalsIgnoreCase("EU")) {
            privacy = getString(R.string.zenritec_sdk_privacy_dialog_eu_msg);
        }
        SpannableString ssPrivacy = new PrivacySpanBuilder(this, privacy).buildNormal();
        String checkTips = getString(R.string.zenritec_sdk_privacy_dialog_check_tips);
        if (region.equalsIgnoreCase("EU")) {
            checkTips = getString(R.string.zenritec_sdk_privacy_dialog_check_eu_tips);
        }
        SpannableString ssCheckTips = new PrivacySpanBuilder(this, checkTips).buildNormal();
        String ssPositive = getString(R.string.zenritec_sdk_privacy_dialog_agree);
        String ssNegative = getString(R.string.zenritec_sdk_privacy_dialog_cancel);

        // 设置到页面中
        mTitleView.setText(ssTitle);
        mMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        mMsgView.setText(ssPrivacy);
        // An empty tips string hides the tips view entirely rather than showing a blank row.
        if (TextUtils.isEmpty(ssCheckTips)) {
            mCheckTipsView.setVisibility(View.GONE);
        } else {
            mCheckTipsView.setMovementMethod(LinkMovementMethod.getInstance());
            mCheckTipsView.setText(ssCheckTips);
            mCheckTipsView.setVisibility(View.VISIBLE);
        }

        mConfirmView.setText(ssPositive);
        mCancelView.setText(ssNegative);

        // Only when the layout provides a CheckBox does confirm start disabled and follow the
        // checked state; a plain TextView leaves confirm enabled straight away.
        if (mCheckTipsView instanceof CheckBox) {
            mConfirmView.setEnabled(false);
            ((CheckBox)mCheckTipsView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mConfirmView.setEnabled(isChecked);
                }
            });
        } else {
            mConfirmView.setEnabled(true);
        }
    }

    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
    }

    @Override
    protected void onConfirm(View view) {
        super.onConfirm(view);
        IHStatisticsComponent.getInstance().onEvent("1001102", null);

        reportUserAgreePrivacy(mNewVersion);
        // Finishes after reporting; the upload itself completes in the background through its
        // callback.
        finish();
    }

    @Override
    protected void onCancel(View view) {
        // Only logs the cancel; the subclass decides whether to exit or show the follow-up prompt.
        IHStatisticsComponent.getInstance().onEvent("1001101", null);
    }
}
