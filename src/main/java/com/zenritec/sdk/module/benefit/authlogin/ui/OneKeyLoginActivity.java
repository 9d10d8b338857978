/*
 * Shows a full-screen prompt for a benefit that needs login. onCreate reads a BenefitModel from
 * the intent extras and writes its localized name, a tip line and the app icon. The login image
 * button closes the page and calls needLogin on the benefit component's collect-benefit callback
 * when one is set; the close icon only closes the page and logs an event. A public static flag
 * marks the page as showing from onCreate until onDestroy.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.IHBenefitComponent;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;

/**
 * 一键登录类
 */
public class OneKeyLoginActivity extends IHSDKActivity {
    private String TAG = "OneKeyLoginActivity";
    /**
     * Static, so there is one value for all instances; it is true from onCreate until onDestroy.
     */
    public static boolean isOneKeyLoginActivityShowing = false;
    /**
     * 参数
     */
    private Bundle mBundle;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_auth_one_key_login_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOneKeyLoginActivityShowing = true;
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        ImageView appIconIv = findViewById(R.id.appIconIV);
        TextView errorTipsTitle = findViewById(R.id.title_tv_top);
        TextView benefitText = findViewById(R.id.titleTv);
        mBundle = getIntent().getExtras();
        // Without extras or a BenefitModel, the title, tip and icon keep their layout defaults,
        // while both buttons are still wired.
        if (mBundle != null) {
            BenefitModel mBenefitModel = mBundle.getParcelable(IHBenefitComponent.getPARAM_BENEFIT());
            if (mBenefitModel != null) {
                String showName;
                // English uses the English name with the 14 and 18 dimension sizes; any other
                // language uses the Chinese name with the 20 size for both views.
                if (IHLanguageType.EN.equals(IHCoreConfig.INSTANCE.getLanguage())) {
                    showName = mBenefitModel.getNameEn();
                    benefitText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_14));
                    errorTipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_18));
                } else {
                    showName = mBenefitModel.getNameCn();
                    benefitText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_20));
                    errorTipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_20));
                }
                benefitText.setText(String.format(getString(R.string.one_key_login_dialog_title), showName));
                // remainDay is computed from the expiry timestamp for every benefit but is shown
                // only in the non-VIP tip.
                int remainDay = IHBenefitComponent.getInstance().getRemainDayTime(mBenefitModel.getExpireTs());
                // VIP benefits get a fixed expiry-after-login tip; every other type gets a tip
                // formatted with remainDay.
                if (mBenefitModel.getType() == IHBenefitComponent.getVIP_BENEFIT_TYPE()) {
                    TextView tips = findViewById(R.id.login_tips);
                    tips.setText(getString(R.string.one_key_login_expire_day_after_login));
                } else {
                    TextView tips = findViewById(R.id.login_tips);
                    tips.setText(String.format(getString(R.string.has_code_benefit_tip), remainDay));
                }
                Glide.with(this).load(IHAppUtils.getAppIcon()).into(appIconIv);
            }
        }
        View closeIcon = findViewById(R.id.closeIv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginActivity.this.finish();
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001307");
            }
        });
        // The login button is an image whose picture is chosen by language: the English one for
        // English, the default one otherwise.
        ImageView receiveBtnIv = findViewById(R.id.loginBtn);
        if (IHLanguageType.EN.equals(IHCoreConfig.INSTANCE.getLanguage())) {
            receiveBtnIv.setImageResource(R.drawable.benefit_auth_login_text_icon_en);
        } else {
            receiveBtnIv.setImageResource(R.drawable.benefit_auth_login_text_icon);
        }
        receiveBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page finishes first, then the event is logged and the login request is
                // passed on; with no callback set, a tap only closes the page.
                OneKeyLoginActivity.this.finish();
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001306");
                if(IHBenefitComponent.getInstance().getIHCollectBenefitCallback() != null){
                    IHBenefitComponent.getInstance().getIHCollectBenefitCallback().needLogin();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates, so a new intent does not refresh the benefit already shown.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOneKeyLoginActivityShowing = false;

    }
}
