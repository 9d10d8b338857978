/*
 * Shows the information-access screen of the privacy center with two entries, one for user info
 * and one for learning history. Tapping either entry reports the matching IHPrivacyCenterType to
 * the info-management callback registered on IHPrivacyComponent and then closes the whole
 * activity, so the host app takes over from there. Any other click, such as a toolbar button, goes
 * to the base class.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.View;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCenterType;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;

/**
 * @ClassName AccessInfoFragment
 * @Description 信息访问界面
 */
public class AccessInfoFragment extends IHSDKPrivacyCenterFragment {

    public AccessInfoFragment() {
        super(R.layout.fragment_access_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrivacyCenterItemView privacyCenterItemView = view.findViewById(R.id.zenritec_sdk_privacy_center_access_aod);
        PrivacyCenterItemView iHPrivacyCenterAudioVideoDescRecordItemView = view.findViewById(R.id.zenritec_sdk_privacy_center_access_history);

        privacyCenterItemView.setOnClickListener(this);
        iHPrivacyCenterAudioVideoDescRecordItemView.setOnClickListener(this);

        // Only for SDK type "2", both entries become focusable. They are linked so focus moves
        // down from the user-info entry to the history entry and back up, and the user-info entry
        // holds focus at start.
        if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
            privacyCenterItemView.setFocusable(true);
            privacyCenterItemView.setFocusableInTouchMode(true);
            privacyCenterItemView.setNextFocusDownId(iHPrivacyCenterAudioVideoDescRecordItemView.getId());

            iHPrivacyCenterAudioVideoDescRecordItemView.setFocusable(true);
            iHPrivacyCenterAudioVideoDescRecordItemView.setFocusableInTouchMode(true);
            iHPrivacyCenterAudioVideoDescRecordItemView.setNextFocusUpId(privacyCenterItemView.getId());

            privacyCenterItemView.requestFocus();

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zenritec_sdk_privacy_center_access_aod) {
            if (IHPrivacyComponent.getInstance().getInfoManagementCallback() != null) {
                IHPrivacyComponent.getInstance().getInfoManagementCallback().IHPrivacyCenterBlock(IHPrivacyCenterType.ShowUserInfo);
            }
            // The activity is finished even when no callback is registered, so this click always
            // leaves the privacy center.
            requireActivity().finish();
        } else if (v.getId() == R.id.zenritec_sdk_privacy_center_access_history) {
            if (IHPrivacyComponent.getInstance().getInfoManagementCallback() != null) {
                IHPrivacyComponent.getInstance().getInfoManagementCallback().IHPrivacyCenterBlock(IHPrivacyCenterType.ShowLearnHistory);
            }
            requireActivity().finish();
        } else {
            super.onClick(v);
        }
    }
}
