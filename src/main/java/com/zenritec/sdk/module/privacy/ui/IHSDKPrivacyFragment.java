/*
 * Fragment base for privacy settings pages that keeps track of keyboard or remote focus when the
 * SDK type is "2". A click saves the id of the focused view before a sub page opens, and when the
 * view is rebuilt the saved view gets focus back. On first entry, when nothing is saved yet,
 * subclasses may name a default view through getOTTFirstFocusViewId.
 */
package com.zenritec.sdk.module.privacy.ui;

import android.os.Bundle;
import android.view.View;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.widget.IHSDKFragment;

public abstract class IHSDKPrivacyFragment extends IHSDKFragment {
    /**
     * Id of the view that had focus at the last click; -1 means nothing has been saved yet, which
     * restoreOTTFocusView treats as a first entry.
     */
    private int ottFocusViewId = -1;

    public IHSDKPrivacyFragment() {
        super();
    }

    public IHSDKPrivacyFragment(int contentViewLayoutId) {
        super(contentViewLayoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreOTTFocusView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Runs after the base click handling, so it records whichever view still holds focus once
        // the click has been dispatched.
        saveOTTFocusViewId();
    }

    /**
     * 保存焦点进入子设置view前的 控件ID
     */
    public void saveOTTFocusViewId() {
        if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext())) && getActivity() != null) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                this.ottFocusViewId = currentFocus.getId();
            }
        }
    }

    /**
     * 焦点从子设置view 返回当前设置view时， 恢复焦点到上次中进入子设置view的控件id
     * 首次进入设置中心，设置默认焦点view
     */
    public void restoreOTTFocusView() {
        if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
            android.view.View focusView = null;
            // Needs getView() to be non-null, which holds when called from onViewCreated; a saved
            // id that no longer exists in the layout yields null and focus is left alone.
            if (ottFocusViewId == -1) {
                // 首次进入设置页面, 获取控件 id
                int firstFocusViewId = getOTTFirstFocusViewId();
                if (firstFocusViewId != -1) {

                    focusView = getView().findViewById(firstFocusViewId);
                }
            } else {
                // 从设置页面的子页面返回, 获取获取点击按钮前的焦点控件 id
                focusView = getView().findViewById(ottFocusViewId);
            }

            if (focusView != null) {
                focusView.requestFocus();
            }
        }

    }


    /**
     * TV 设备首次进入页面时默认获取焦点的控件
     * @return 焦点控件id, 必要时重写
     */
    public int getOTTFirstFocusViewId() {
        return -1;
    }
}
