/*
 * Builds the personal-information screen of the privacy center. It adapts the list items to login
 * state, SDK type and resource flags, and sends item clicks either to other navigation
 * destinations or to a web view. It also drives two switches. The push switch is fed by
 * InfoManagerViewModel: onViewCreated creates the view model, wires the views, registers the
 * LiveData observers and then requests the push state, and user toggles go back through
 * setPushEnable. The shared flag isNotClickChange stops observer-driven switch updates from being
 * sent back as user requests, while the data-sharing switch calls IHPrivacyComponent directly and
 * reverts itself on failure.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.feedback.IHFeedbackComponent;
import com.zenritec.sdk.lib.feedback.utils.IHFeedbackUtils;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.utils.PrivacyConst;
import com.zenritec.sdk.module.privacy.viemModel.InfoManagerViewModel;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;
import com.ldoublem.loadingviewlib.view.LVCircularRing;

import java.util.HashMap;
import java.util.Map;

/**
 * Item clicks arrive through onClick, and changes to the data-sharing switch arrive through
 * onCheckedChanged, so one instance listens to every row.
 */
public class InfoManagementFragment extends IHSDKPrivacyCenterFragment implements CompoundButton.OnCheckedChangeListener {

    public InfoManagementFragment() {
        super(R.layout.fragment_info_management);
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and assigned in onViewCreated
     * before any other method here reads it.
     */
    private InfoManagerViewModel mInfoManagerViewModel;
    private LVCircularRing mLoadingView;
    private SwitchCompat mPushSwitch;
    /**
     * True for exactly one pending checked-change callback that came from the push observer rather
     * than the user; the push listener clears it when it consumes that callback.
     */
    private boolean isNotClickChange = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInfoManagerViewModel = ViewModelProviders.of(this).get(InfoManagerViewModel.class);
        // initView must run before initListener because the observers dereference mPushSwitch and
        // mLoadingView, which initPushView assigns; loadPushData runs last so both observers are
        // already registered when the request starts.
        initView(view);
        initListener();
        loadPushData();
    }

    @Override
    public int getOTTFirstFocusViewId() {
        // When logged out the access item is disabled, so first focus goes to the manage item,
        // which initView leaves enabled in both states.
        if(IHAccountComponent.getInstance().isLogin()){
            return R.id.zenritec_sdk_privacy_center_access_pim;
        } else {
            return R.id.zenritec_sdk_privacy_center_manage_pim;
        }
    }

    public void initView(View view) {
        initPushView(view);
        PrivacyCenterItemView accessInfo = view.findViewById(R.id.zenritec_sdk_privacy_center_access_pim);
        PrivacyCenterItemView downloadInfo = view.findViewById(R.id.zenritec_sdk_privacy_center_download_pim);
        PrivacyCenterItemView manageInfo = view.findViewById(R.id.zenritec_sdk_privacy_center_manage_pim);
        PrivacyCenterItemView manageLogout = view.findViewById(R.id.zenritec_sdk_privacy_center_manage_logout);

        // The download row's visibility depends only on a boolean resource, never on login state.
        boolean isDownloadVisible = getResources().getBoolean(R.bool.zenritec_sdk_privacy_center_download_pim_visibility);
        downloadInfo.setVisibility(isDownloadVisible ? View.VISIBLE : View.GONE);

        // When logged in, only the logout label changes; when logged out, every item gets its
        // "need login" text and everything except the manage item is disabled.
        if(IHAccountComponent.getInstance().isLogin()) {
            manageLogout.setItemText(R.string.zenritec_sdk_privacy_center_manage_logout);
        } else {
            accessInfo.setItemText(R.string.zenritec_sdk_privacy_center_access_pim_need_login);
            downloadInfo.setItemText(R.string.zenritec_sdk_privacy_center_download_pim_need_login);
            manageInfo.setItemText(R.string.zenritec_sdk_privacy_center_manage_pim);
            manageLogout.setItemText(R.string.zenritec_sdk_privacy_center_manage_logout_need_login);

            accessInfo.setEnabled(false);
            downloadInfo.setEnabled(false);
            manageLogout.setEnabled(false);

            String sdkType = IHEnvironmentComponent.getInstance().getSDKType(getContext());
            // With SDK type "2", moving focus up from the manage item lands on the push switch,
            // matching the routing initPushView sets on the switch.
            if("2".equals(sdkType)) {
                manageInfo.setNextFocusUpId(R.id.switch_push);
            }
        }
        accessInfo.setOnClickListener(this);
        downloadInfo.setOnClickListener(this);
        manageInfo.setOnClickListener(this);
        manageLogout.setOnClickListener(this);

        PrivacyCenterItemView authManage = view.findViewById(R.id.zenritec_sdk_privacy_center_share_huawei_edu_data_to_huawei_edu_center);
        // The cast requires this row's operation view to be a SwitchCompat.
        SwitchCompat operationSwitch = (SwitchCompat) authManage.getOperationView();
        operationSwitch.setOnCheckedChangeListener(this);
        int huaweiEduCenterSwitchStatus = IHPrivacyComponent.getInstance().getDataSharingAgreementStatus();
        // A negative status hides the row, a positive one shows it checked, and zero shows it
        // unchecked; for example 1 gives a visible checked switch and -1 gives GONE.
        if (huaweiEduCenterSwitchStatus < 0) {
            authManage.setVisibility(View.GONE);
        } else {
            authManage.setVisibility(View.VISIBLE);
            // Detaching the listener around setChecked stops the initial state from reaching
            // setDataSharingAgreementStatus as if the user had toggled it.
            operationSwitch.setOnCheckedChangeListener(null);
            operationSwitch.setChecked(huaweiEduCenterSwitchStatus > 0);
            operationSwitch.setOnCheckedChangeListener(this);
        }
    }

    public void initPushView(View view) {
        View pushContainer = view.findViewById(R.id.gl_push_info_container);
        boolean isOverseas = IHAccountComponent.getInstance().isOverseas();
        // For overseas accounts the container is hidden, and loadPushData skips the request in the
        // same case, so the switch never receives server state.
        if(isOverseas) {
            pushContainer.setVisibility(View.GONE);
        }
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.setBarColor(Color.parseColor("#D5D8DC"));
        mPushSwitch = view.findViewById(R.id.switch_push);
        String sdkType = IHEnvironmentComponent.getInstance().getSDKType(getContext());
        // For SDK type "2" the switch is made focusable for D-pad movement; when logged in, down
        // leads to logout and up to manage, and when logged out both lead to manage because logout
        // is disabled.
        if("2".equals(sdkType)) {
            mPushSwitch.setFocusable(true);
            mPushSwitch.setFocusableInTouchMode(true);

            boolean isLogin = IHAccountComponent.getInstance().isLogin();
            if(isLogin) {
                mPushSwitch.setNextFocusDownId(R.id.zenritec_sdk_privacy_center_manage_logout);
                mPushSwitch.setNextFocusUpId(R.id.zenritec_sdk_privacy_center_manage_pim);
            } else {
                mPushSwitch.setNextFocusDownId(R.id.zenritec_sdk_privacy_center_manage_pim);
                mPushSwitch.setNextFocusUpId(R.id.zenritec_sdk_privacy_center_manage_pim);
            }

            TextView pushText = view.findViewById(R.id.tv_push_title);
            // Swaps the title text between two colour resources as the switch gains or loses
            // focus.
            mPushSwitch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        pushText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_4194ff));
                    } else {
                        pushText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000));
                    }
                }
            });
        }
        mPushSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swallows the single callback caused by the observer's setChecked, so a state
                // reported by the view model is not echoed back as a new request.
                if(isNotClickChange) {
                    isNotClickChange = false;
                    return;
                }
                // Checked maps to pushType 0 and unchecked to 1, which agrees with the observer
                // below: it shows the switch checked when getPushEnable reports false.
                int pushType = mPushSwitch.isChecked() ? 0 : 1;
                mInfoManagerViewModel.setPushEnable(pushType);
            }
        });
    }

    public void initListener() {
        mInfoManagerViewModel.getLoadingPushInfo().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Shows and starts the ring while a push request is in flight, then stops and
                // hides it when the view model reports loading false.
                if(isLoading) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.startAnim();
                } else {
                    mLoadingView.stopAnim();
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
        mInfoManagerViewModel.getPushEnable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pushEnable) {
                if(pushEnable) {
                    // 推送打开,切换开关
                    if(mPushSwitch.isChecked()) {
                        // The flag is set only when the state will really change, because
                        // setChecked with the current value fires no callback; setting it
                        // unconditionally would leave it armed and swallow the user's next toggle.
                        isNotClickChange = true;
                        mPushSwitch.setChecked(false);
                    }
                } else {
                    // 推送关闭,切换开关
                    if(!mPushSwitch.isChecked()) {
                        isNotClickChange = true;
                        mPushSwitch.setChecked(true);
                    }
                }
            }
        });
    }

    public void loadPushData() {
        boolean isOverseas = IHAccountComponent.getInstance().isOverseas();
        // Overseas accounts skip the request entirely, so neither observer fires for them and the
        // loading ring stays hidden.
        if(isOverseas) {
            return;
        }
        mInfoManagerViewModel.getPushInfo();
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click, then the view id picks a navigation action
        // or the web page.
        super.onClick(v);
        int viewId = v.getId();
        NavController navController = requireNavController();
        if (viewId == R.id.zenritec_sdk_privacy_center_access_pim) {
            navController.navigate(R.id.action_infoManagementFragment_to_accessInfoFragment);
        } else if (viewId == R.id.zenritec_sdk_privacy_center_download_pim) {
            navController.navigate(R.id.action_infoManagementFragment_to_downloadInfoFragment);
        } else if (viewId == R.id.zenritec_sdk_privacy_center_manage_pim) {
            navController.navigate(R.id.action_infoManagementFragment_to_manageInfoFragment);
        } else if (viewId == R.id.zenritec_sdk_privacy_center_manage_logout) {
            PrivacyCenterItemView privacyCenterItemView = (PrivacyCenterItemView) v;
            String deleteURL = null;
            String sdkType = IHEnvironmentComponent.getInstance().getSDKType(getContext());
            // This check ignores case, unlike the equals checks elsewhere; type "2" builds a
            // feedback URL with needdelete set to "1", and any other type asks the feedback
            // component for its remove-account URL with no extra.
            if("2".equalsIgnoreCase(sdkType)) {
                Map<String, String> params = new HashMap<>();
                params.put("needdelete", "1");
                deleteURL = IHFeedbackUtils.INSTANCE.getFeedbackUrl(params, null);
            } else {
                deleteURL = IHFeedbackComponent.getInstance().removeAccountURLWithExtra(null);
            }

            int orientation = IHPrivacyComponent.getOrientation();
            // The page title reuses the tapped item's text, which is the logged-in logout label
            // because the item is disabled when logged out.
            IHWebViewTitleBarConfig titleBarConfig = new IHWebViewTitleBarConfig.Builder()
                    .navBarTitle(privacyCenterItemView.getItemText())
                    .build();
            IHWebViewConfig webViewConfig = new IHWebViewConfig.Builder()
                    .setOrientation(orientation)
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setTransitionAnimation(1)
                    .setTitleBarConfig(titleBarConfig)
                    .build();
            IHWebKitComponent.getInstance().showWebView(requireActivity(), deleteURL, webViewConfig, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starts at -1 so that a switch whose parent is not a View never matches a resource id.
        int parentId = -1;
        if (buttonView.getParent() instanceof View) {
            parentId = ((View) buttonView.getParent()).getId();
        }
        // Only the data-sharing row is handled here; the push switch has its own listener.
        if (parentId == R.id.zenritec_sdk_privacy_center_share_huawei_edu_data_to_huawei_edu_center) {
            setDataSharingAgreementStatus(buttonView, isChecked);
        }

    }

    // 华为
    private void setDataSharingAgreementStatus(CompoundButton buttonView, boolean isOpen) {
        // The switch stays disabled while the request is pending, so the user cannot start a
        // second change before the result arrives.
        buttonView.setEnabled(false);
        IHPrivacyComponent.getInstance().setDataSharingAgreementStatus(isOpen, new ZenriTecCallback() {
            @Override
            public void onSuccess(ResultMessage message) {
                buttonView.setEnabled(true);
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                // On failure the switch is re-enabled and set back to !isOpen with its listener
                // detached, so the revert starts no new request; for example, turning it on and
                // failing returns it to off silently.
                buttonView.setEnabled(true);
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isOpen);
                buttonView.setOnCheckedChangeListener(InfoManagementFragment.this);
            }
        });
    }
}
