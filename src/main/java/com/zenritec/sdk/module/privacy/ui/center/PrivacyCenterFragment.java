/*
 * Shows the privacy center's top menu and dispatches each item's click. Two items move to
 * sub-screens through the Navigation controller and pass on the hosting activity's intent extras
 * as arguments. The others open a policy document, a report page or feedback in the SDK web view.
 * All of these pages share the same scene, transition and orientation settings, and take their
 * title from the tapped item's text. IHPrivacyComponent supplies the document URLs, and a boolean
 * resource decides whether one item is shown.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;

import com.zenritec.sdk.lib.feedback.utils.IHFeedbackUtils;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.utils.PrivacyConst;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;

public class PrivacyCenterFragment extends IHSDKPrivacyCenterFragment{

    public PrivacyCenterFragment(){
        super(R.layout.fragment_privacy_center);
    }

    @Override
    public int getOTTFirstFocusViewId() {
        // Focus starts on the information-management item, which this screen never disables.
        return R.id.zenritec_sdk_privacy_center_pim;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrivacyCenterItemView infoManagement = view.findViewById(R.id.zenritec_sdk_privacy_center_pim);
        PrivacyCenterItemView authorizeManagement = view.findViewById(R.id.zenritec_sdk_privacy_center_am);
        infoManagement.setOnClickListener(this);
        authorizeManagement.setOnClickListener(this);
        view.findViewById(R.id.zenritec_sdk_privacy_center_pp).setOnClickListener(this);
        view.findViewById(R.id.zenritec_sdk_privacy_center_usa).setOnClickListener(this);
        view.findViewById(R.id.zenritec_sdk_privacy_center_gcpp).setOnClickListener(this);
        // The resource flag alone decides this row's visibility; its click listener is registered
        // either way but cannot fire while the row is GONE.
        boolean isGCPPVisible = getResources().getBoolean(R.bool.zenritec_sdk_privacy_center_gcpp_visibility);
        if (isGCPPVisible){
            view.findViewById(R.id.zenritec_sdk_privacy_center_gcpp).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.zenritec_sdk_privacy_center_gcpp).setVisibility(View.GONE);
        }
        view.findViewById(R.id.zenritec_sdk_privacy_center_cs).setOnClickListener(this);
        view.findViewById(R.id.zenritec_sdk_privacy_center_report).setOnClickListener(this);
        view.findViewById(R.id.zenritec_sdk_privacy_center_fb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The activity's extras, null when there are none, become the navigation arguments, so
        // sub-screens see what the privacy center was started with.
        Bundle bundle = requireActivity().getIntent().getExtras();
        NavController navController = requireNavController();
        if (viewId == R.id.zenritec_sdk_privacy_center_pim) {
            // navigate throws IllegalArgumentException when the action cannot be resolved from the
            // current destination; catching it turns that case into a no-op instead of a crash.
            try {
                navController.navigate(R.id.action_privacyCenterFragment_to_infoManagementFragment, bundle);
            } catch (IllegalArgumentException exception) {
                // navigation failures are ignored
            }
        } else if (viewId == R.id.zenritec_sdk_privacy_center_am) {
            try {
                navController.navigate(R.id.action_privacyCenterFragment_to_authorizeManagementFragment, bundle);
            } catch (IllegalArgumentException exception) {
                // navigation failures are ignored
            }
        } else if(viewId == R.id.zenritec_sdk_privacy_center_pp) {
            PrivacyCenterItemView privacyCenterItemView = (PrivacyCenterItemView) v;
            // The URL comes from the privacy component, so this class never holds the document
            // address.
            String url = IHPrivacyComponent.getInstance().privacyURL();
            IHWebKitComponent.getInstance().showWebView(requireActivity(), url, new IHWebViewConfig.Builder()
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setTransitionAnimation(1)
                    .setOrientation(IHPrivacyComponent.getOrientation())
                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder()
                            .navBarTitle(privacyCenterItemView.getItemText())
                            .build()).build(), null);
        } else if(viewId == R.id.zenritec_sdk_privacy_center_usa) {
            PrivacyCenterItemView privacyCenterItemView = (PrivacyCenterItemView) v;
            String url = IHPrivacyComponent.getInstance().termsURL();
            IHWebKitComponent.getInstance().showWebView(requireActivity(),
                    url,
                    new IHWebViewConfig.Builder()
                            .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                            .setTransitionAnimation(1)
                            .setOrientation(IHPrivacyComponent.getOrientation())
                            .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().navBarTitle(privacyCenterItemView.getItemText())
                                    .build()).build(), null);
        } else if(viewId == R.id.zenritec_sdk_privacy_center_gcpp) {
            PrivacyCenterItemView child = (PrivacyCenterItemView) v;
            // This item is reachable only when the visibility resource set in onViewCreated is
            // true.
            String url = IHPrivacyComponent.getInstance().privacyKidsURL();
            IHWebKitComponent.getInstance().showWebView(requireActivity(), url, new IHWebViewConfig.Builder()
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setTransitionAnimation(1)
                    .setOrientation(IHPrivacyComponent.getOrientation())
                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder()
                            .navBarTitle(child.getItemText())
                            .build()).build(), null);
        } else if( viewId== R.id.zenritec_sdk_privacy_center_cs) {
            // no action for this item
        } else if(viewId == R.id.zenritec_sdk_privacy_center_report) {
            PrivacyCenterItemView child = (PrivacyCenterItemView) v;
            // Unlike the other pages, this address is fixed in code rather than obtained from a
            // component.
            String url = "https://m.sdkvendor.example/h5/native/customer_service/index/report";
            IHWebKitComponent.getInstance().showWebView(requireActivity(), url, new IHWebViewConfig.Builder()
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setTransitionAnimation(1)
                    .setOrientation(IHPrivacyComponent.getOrientation())
                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder()
                            .navBarTitle(child.getItemText())
                            .build()).build(), null);
        } else if(viewId == R.id.zenritec_sdk_privacy_center_fb) {
            PrivacyCenterItemView child = (PrivacyCenterItemView) v;
            // No extra parameters are passed, so this opens the plain feedback page rather than
            // the deletion variant the other fragments build with needdelete.
            String url = IHFeedbackUtils.INSTANCE.getFeedbackUrl(null,null);
            IHWebKitComponent.getInstance().showWebView(requireActivity(), url, new IHWebViewConfig.Builder()
                    .setScene(PrivacyConst.IHLogSceneIdPrivacyCenter)
                    .setTransitionAnimation(1)
                    .setOrientation(IHPrivacyComponent.getOrientation())
                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder()
                            .navBarTitle(child.getItemText())
                            .build()).build(), null);
        }
    }
}
