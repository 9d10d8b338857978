/*
 * Hosts the privacy-center screens in a navigation host fragment and hides the inherited toolbar,
 * since each IHSDKPrivacyCenterFragment shows its own toolbar inside its layout.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyActivity;

/**
 * @ClassName IHSDKPrivacyCenterActivity
 * @Description 隐私中心管理Activity类
 */
public class IHSDKPrivacyCenterActivity extends IHSDKPrivacyActivity {

    private NavHostFragment mNavHostFragment = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏顶部title
        getToolbar().setVisibility(View.GONE);
        // This must run before any fragment calls getNavController, which dereferences this field
        // and would throw on null.
        mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.zenritec_sdk_privacy_center_nav_host);

    }

    protected NavController getNavController() {
        return mNavHostFragment.getNavController();
    }


    @Override
    protected int getContentViewLayoutId() {

        return R.layout.zenritec_sdk_privacy_activicy_privacy_center;
    }

}
