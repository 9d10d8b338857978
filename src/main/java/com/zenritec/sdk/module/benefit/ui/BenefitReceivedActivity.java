/*
 * Full-screen notice shown after login when a benefit package has been received. onCreate reads a
 * BenefitModel from the intent extras under IHBenefitComponent's parameter key. It then fills in
 * the app name, the title sizes, the app icon when the platform's app-info map knows the app id,
 * and a tip that differs for VIP and other benefit types. The confirm image logs a statistics
 * event and closes the screen. However the screen ends, onDestroy tells the registered
 * IHCollectBenefitCallback that collection has finished.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.IHPlatformComponent;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.IHBenefitComponent;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.callback.IHCollectBenefitCallback;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.utils.IHCollectBenefitType;

/**
 * 权益包登录后领取对应权益
 */

public class BenefitReceivedActivity extends IHSDKActivity {

    BenefitModel bean = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();

        ImageView appIcon = findViewById(R.id.appIconIV);

        TextView headTitle = findViewById(R.id.title_tv_top);

        TextView titleTV = findViewById(R.id.titleTv);

        TextView tip = findViewById(R.id.login_tips);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            //权益包bean
            bean = bundle.getParcelable(IHBenefitComponent.getPARAM_BENEFIT());
            // Without a benefit the rest of onCreate is skipped, including the confirm button's
            // listener below, so that button does nothing.
            if (bean == null) {
                return;
            }

            String appName;
            // English uses the sp_14 and sp_18 sizes and every other language sp_20 for both
            // titles. Sizes are set in pixels because getDimensionPixelSize has already converted
            // them.
            if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                appName = bean.getNameEn();
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
            } else {
                appName = bean.getNameCn();
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
                headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
            }

            titleTV.setText(String.format(getString(R.string.one_key_login_dialog_title), appName));

            // The icon loads only when the app id is in the platform map; otherwise the layout's
            // default image stays.
            if (IHPlatformComponent.getMIHAppInfo().containsKey(bean.getAppid())) {
                AppInfo appInfo = IHPlatformComponent.getMIHAppInfo().get(bean.getAppid());
                Glide.with(this)
                        .load(appInfo.getIcon_thumb().getUrl())
                        .into(appIcon);
            }

            //权益包有效期(相当于多少天的权益)
            int remainTime = IHBenefitComponent.getInstance().getRemainDayTime(bean.getExpireTs());
            if (bean.getType() == IHBenefitComponent.getVIP_BENEFIT_TYPE()) {
                //vip权益
                tip.setText(getString(R.string.one_key_login_content));
            } else {
                //非vip权益
                tip.setText(String.format(getString(R.string.redeem_user_benefit_code), String.valueOf(remainTime)));
            }

        }


        ImageView imageView = findViewById(R.id.okBtn);
        if (IHLanguageType.EN.equals(IHCoreConfig.INSTANCE.getLanguage())) {
            imageView.setImageResource(R.drawable.benefit_i_know_text_icon_en);

        } else {
            imageView.setImageResource(R.drawable.benefit_i_know_text_icon);

        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The internal event is logged before the screen closes.
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001309");
                finish();
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_received_after_login_dialog_new;
    }

    @Override
    protected void onDestroy() {
        // With no bean, 0 is used as the type, so the callback still fires.
        int collectBenefitType = bean == null ? 0 : IHCollectBenefitType.getIHCollectBenefitType(bean.getType());
        IHCollectBenefitCallback ihCollectBenefitCallback = IHBenefitComponent.getInstance().getIHCollectBenefitCallback();
        if (ihCollectBenefitCallback != null) {
            // needToOpenActivity is always true here, and this runs on every destroy, including
            // when no benefit was read.
            ihCollectBenefitCallback.collectFinish(true, collectBenefitType);
        }
        super.onDestroy();
    }
}
