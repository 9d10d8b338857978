/*
 * Shows the manage-information sub-screen with an update item and a delete item. Update is
 * disabled for logged-out users; when enabled, it passes control to the host through the privacy
 * component's info-management callback and then closes the activity. Delete opens a feedback web
 * page with the needdelete parameter, using the tapped item's text as the title. For SDK type "2"
 * the view setup also fixes D-pad focus links and the starting focus for both login states.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.feedback.utils.IHFeedbackUtils;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCenterType;
import com.zenritec.sdk.module.privacy.utils.PrivacyConst;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;

import java.util.HashMap;
import java.util.Map;

public class ManageInfoFragment extends IHSDKPrivacyCenterFragment {

    public ManageInfoFragment() {
        super(R.layout.fragment_manage_info);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrivacyCenterItemView updateInfo = view.findViewById(R.id.zenritec_sdk_privacy_center_manage_update);
        PrivacyCenterItemView deleteInfo = view.findViewById(R.id.zenritec_sdk_privacy_center_manage_delete);

        // Logged-out users see the "need login" text on update and cannot press it, while delete
        // stays enabled in both states.
        if(IHAccountComponent.getInstance().isLogin()){
            updateInfo.setItemText(R.string.zenritec_sdk_privacy_center_manage_update);
        } else {
            updateInfo.setItemText(R.string.zenritec_sdk_privacy_center_manage_update_need_login);
            updateInfo.setEnabled(false);
        }
        updateInfo.setOnClickListener(this);
        deleteInfo.setOnClickListener(this);

        String sdkType = IHEnvironmentComponent.getInstance().getSDKType(getContext());
        // For SDK type "2", when logged in the two items point up and down at each other and
        // update takes focus; when logged out update is disabled, so delete points at itself both
        // ways and takes focus.
        if("2".equals(sdkType)) {
            deleteInfo.setFocusable(true);
            deleteInfo.setFocusableInTouchMode(true);

            if(IHAccountComponent.getInstance().isLogin()) {
                deleteInfo.setNextFocusUpId(updateInfo.getId());
                deleteInfo.setNextFocusDownId(updateInfo.getId());

                updateInfo.setFocusable(true);
                updateInfo.setFocusableInTouchMode(true);
                updateInfo.setNextFocusDownId(deleteInfo.getId());
                updateInfo.setNextFocusUpId(deleteInfo.getId());
                updateInfo.requestFocus();
            } else {
                deleteInfo.setNextFocusUpId(deleteInfo.getId());
                deleteInfo.setNextFocusDownId(deleteInfo.getId());
                deleteInfo.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.zenritec_sdk_privacy_center_manage_update) {
            // The host callback is optional: without one the activity still finishes, so tapping
            // update always leaves the privacy center.
            if(IHPrivacyComponent.getInstance().getInfoManagementCallback() != null) {
                IHPrivacyComponent.getInstance().getInfoManagementCallback().IHPrivacyCenterBlock(IHPrivacyCenterType.ManageUserInfo);
            }
            requireActivity().finish();
        } else if(id == R.id.zenritec_sdk_privacy_center_manage_delete) {
            PrivacyCenterItemView deleteInfo = (PrivacyCenterItemView) v;
            Map<String, String> params = new HashMap<>();
            // This is the same parameter the logout path in InfoManagementFragment uses for SDK
            // type "2", but here it applies to every SDK type.
            params.put("needdelete", "1");

            String deleteURL = IHFeedbackUtils.INSTANCE.getFeedbackUrl(params, null);
            IHWebViewTitleBarConfig titleBarConfig = new IHWebViewTitleBarConfig.Builder()
                    .navBarTitle(deleteInfo.getItemText())
                    .build();
            IHWebViewConfig webViewConfig = new IHWebViewConfig.Builder()
                    .setTitleBarConfig(titleBarConfig)
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setOrientation(IHPrivacyComponent.getOrientation())
                    .setTransitionAnimation(1)
                    .build();
            IHWebKitComponent.getInstance().showWebView(requireActivity(), deleteURL, webViewConfig, null);
        } else {
            // super.onClick runs only for ids not handled above, unlike the other privacy-center
            // fragments, which call it first for every click.
            super.onClick(v);
        }
    }
}
