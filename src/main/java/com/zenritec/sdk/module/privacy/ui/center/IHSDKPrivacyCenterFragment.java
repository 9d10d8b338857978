/*
 * Base for the privacy-center screens: it wires up the toolbar inside each screen's layout and
 * routes its clicks. The start destination of the nav graph shows a close button that finishes the
 * activity, while deeper screens show a back icon that navigates up. Subclasses call super.onClick
 * for ids they do not handle.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyFragment;

/**
 * @ClassName IHSDKPrivacyCenterFragment
 * @Description 隐私中心的抽象Fragment类
 */
public abstract class IHSDKPrivacyCenterFragment extends IHSDKPrivacyFragment {
    // 顶部导航属性
    private TextView mTitleView = null;
    private View mLeftIcon = null;
    private TextView mRightView = null;

    public IHSDKPrivacyCenterFragment() {
        super();
    }

    public IHSDKPrivacyCenterFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every subclass layout must contain this toolbar and its three children, or the lookups
        // below fail.
        View toolbarView = view.findViewById(R.id.zenritec_sdk_privacy_center_toolbar);
        mTitleView = toolbarView.findViewById(R.id.zenritec_sdk_privacy_center_toolbar_title);
        mLeftIcon = toolbarView.findViewById(R.id.zenritec_sdk_privacy_center_toolbar_back);
        mRightView = toolbarView.findViewById(R.id.zenritec_sdk_privacy_center_toolbar_right_text);

        NavController navController = requireNavController();
        NavDestination curDestination = navController.getCurrentDestination();

        // On the start screen, back is hidden and disabled and close is shown; on any other screen
        // it is the reverse.
        if (navController.getGraph().getStartDestination() == curDestination.getId()) {
            mLeftIcon.setVisibility(View.INVISIBLE);
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setText(R.string.legal_terms_and_privacy_close);
            mLeftIcon.setEnabled(false);
            mRightView.setEnabled(true);
        } else {
            mLeftIcon.setVisibility(View.VISIBLE);
            mRightView.setVisibility(View.INVISIBLE);
            mLeftIcon.setEnabled(true);
            mRightView.setEnabled(false);
        }
        // For SDK type "2", both buttons are removed from the layout whatever the destination,
        // leaving only the title.
        if("2".equalsIgnoreCase(IHEnvironmentComponent.Companion.getInstance().getSDKType(getContext()))){
            mRightView.setVisibility(View.GONE);
            mLeftIcon.setVisibility(View.GONE);
        }
        // The title is the label of the current destination unless a subclass later calls
        // setTitle.
        mTitleView.setText(curDestination.getLabel());
        mLeftIcon.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }


    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int title) {
        mTitleView.setText(title);
    }

    /**
     * 上层托管当前的NavController, 使子Fragment可以容易的获取当前NavController
     *
     * @return NavController 当前的NavController
     */
    protected NavController requireNavController() {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        IHSDKPrivacyCenterActivity context = (IHSDKPrivacyCenterActivity) requireActivity();
        return context.getNavController();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.zenritec_sdk_privacy_center_toolbar_back) {
            requireNavController().navigateUp();
        } else if (viewId == R.id.zenritec_sdk_privacy_center_toolbar_right_text) {
            // Close finishes the whole activity rather than popping one screen.
            requireActivity().finish();
        } else {
            super.onClick(v);
        }
    }
}
