/*
 * Lists the app's permission-based authorizations and opens a detail screen for the one the user
 * taps. onViewCreated builds the list with getPrivacyAuthorizeItems, inflates one row per item,
 * tags each row with its IHPrivacyAuthorizeItem and adds it to the list layout. onClick reads that
 * tag back and navigates to the detail destination with the item as an argument. It also stores
 * the row's index so that focus returns to that row when the view is rebuilt.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.permission.utils.IHPermissionUtils;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.widget.view.IHPrivacyAuthorizeItem;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * @ClassName AuthorizeManagementFragment
 * @Description app授权管理界面
 */
public class AuthorizeManagementFragment extends IHSDKPrivacyCenterFragment {


    /**
     * 传递所选授权项的参数key
     */
    public static final String PARAM_PERMISSION = "PARAM_PERMISSION";

    /**
     * Rebuilt on every onViewCreated. onClick searches it to find the tapped item's index, so it
     * must be filled before any row can be clicked.
     */
    private ArrayList<IHPrivacyAuthorizeItem> privacyAuthorizeItems;
    // 控制焦点切换


    private int restoreFocusIndex = -1;

    public AuthorizeManagementFragment() {
        super(R.layout.fragment_authorize_management);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout contentLayout = view.findViewById(R.id.zenritec_sdk_privacy_center_auth_list);
        privacyAuthorizeItems = getPrivacyAuthorizeItems();
        if (privacyAuthorizeItems != null && privacyAuthorizeItems.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            PrivacyCenterItemView prevFocusItem = null;
            for (int i = 0; i < privacyAuthorizeItems.size(); i++) {
                IHPrivacyAuthorizeItem privacyAuthorizeItem = privacyAuthorizeItems.get(i);
                PrivacyCenterItemView itemView = (PrivacyCenterItemView) inflater.inflate(R.layout.zenritec_sdk_privacy_center_item, contentLayout, false);
                // The row text is the formatted authorize_management_title string, filled with the
                // app label and the item's own title.
                itemView.setItemText(getString(R.string.authorize_management_title,IHAppUtils.INSTANCE.getAppLabel(),getString(privacyAuthorizeItem.getTitle())));
                itemView.setTag(privacyAuthorizeItem);
                itemView.setOnClickListener(this);
                if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
                    itemView.setFocusable(true);
                    itemView.setFocusableInTouchMode(true);
                    itemView.setId(View.generateViewId());
                    if (prevFocusItem != null) {
                        prevFocusItem.setNextFocusDownId(itemView.getId());
                        itemView.setNextFocusUpId(prevFocusItem.getId());
                    }
                    // With restoreFocusIndex at -1, only the first row is focused. After the third
                    // row is opened it is 2, and only the row at i == 2 asks for focus; this
                    // assumes the rebuilt list keeps the same order.
                    if (restoreFocusIndex == -1 && i == 0) {
                        // 没有保存过焦点， 聚焦第一个
                        itemView.requestFocus();
                    } else {
                        // 恢复保存的焦点
                        if (restoreFocusIndex == i) {
                            itemView.requestFocus();
                        }
                    }
                }
                contentLayout.addView(itemView);
                prevFocusItem = itemView;
            }

        }
    }

    /**
     * 清单中声明的危险权限对应的授权项
     *
     * @return 授权项列表，无需检查权限时为null
     */
    private ArrayList<IHPrivacyAuthorizeItem> getPrivacyAuthorizeItems() {
        // A set, so several manifest permissions that map to the same item produce a single row.
        // The returned list follows the set's iteration order, not the manifest order.
        Set<IHPrivacyAuthorizeItem> items = new HashSet<>();
        if (IHPermissionUtils.INSTANCE.needCheckPermissions(getContext())) {
            String[] manifestDangerousPermissions = IHPermissionUtils.INSTANCE.getManifestDangerousPermissions(getActivity());
            for (String s : manifestDangerousPermissions) {
                String[] group = IHPermissionUtils.INSTANCE.getDangerousPermissionGroup(s);
                IHPrivacyAuthorizeItem item = IHPrivacyAuthorizeItem.getAuthorizeItemByPermissionGroup(group);
                // Only these five items get a row; any other item returned by the lookup is
                // dropped.
                if (item == IHPrivacyAuthorizeItem.CAMERA ||
                        item == IHPrivacyAuthorizeItem.MICROPHONE ||
                        item == IHPrivacyAuthorizeItem.STORAGE ||
                        item == IHPrivacyAuthorizeItem.LOCATION ||
                        item == IHPrivacyAuthorizeItem.BLUETOOTH) {
                    items.add(item);
                }
            }
            return new ArrayList<>(items);
        }
        // Null means no rows at all, and onViewCreated then leaves the list layout empty.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The base class is called first for every click, so the toolbar back and close buttons
        // are handled there before the row logic below.
        super.onClick(v);
        if (IHViewUtils.isFastDoubleClick()) return;


        if (v.getTag() instanceof IHPrivacyAuthorizeItem) {
            Bundle bundle = new Bundle();
            IHPrivacyAuthorizeItem iHPrivacyAuthorizeItem = (IHPrivacyAuthorizeItem) v.getTag();
            for (int i = 0; i < privacyAuthorizeItems.size(); i++) {
                if (iHPrivacyAuthorizeItem == privacyAuthorizeItems.get(i)) {
                    // 保存当前跳转的item
                    restoreFocusIndex = i;
                    break;
                }
            }
            bundle.putSerializable(PARAM_PERMISSION, iHPrivacyAuthorizeItem);
            requireNavController().navigate(R.id.action_authorizeManagementFragment_to_authorizeDetailFragment, bundle);
        }

    }
}
