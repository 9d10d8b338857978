/*
 * Maps each permission group, given as a String[] from PermissionGroup, to three string resource
 * IDs: title, subtitle and detail. A caller holding a group array finds its entry with
 * getAuthorizeItemByPermissionGroup and then reads the IDs. The constants hold no state other than
 * these four final fields.
 */
package com.zenritec.sdk.module.privacy.widget.view;

import com.zenritec.sdk.lib.permission.constant.PermissionGroup;
import com.zenritec.sdk.module.privacy.R;

import java.util.Arrays;

/**
 * 说明：权限组与其标题、副标题、详情文案的对应项
 */
public enum IHPrivacyAuthorizeItem {
    /**
     * Arguments follow the constructor order: group, title, subtitle, detail. The last three are
     * all ints, so swapping them compiles and quietly shows the wrong text.
     */
    CALENDAR(PermissionGroup.PERMISSION_GROUP_CALENDAR, R.string.calendar_permission_title, R.string.calendar_permission_sub_title, R.string.calendar_permission_detail),
    CAMERA(PermissionGroup.PERMISSION_GROUP_CAMERA, R.string.camera_permission_title, R.string.camera_permission_sub_title, R.string.camera_permission_detail),
    CONTACTS(PermissionGroup.PERMISSION_GROUP_CONTACTS, R.string.contacts_permission_title, R.string.contacts_permission_sub_title, R.string.contacts_permission_detail),
    LOCATION(PermissionGroup.PERMISSION_GROUP_LOCATION, R.string.location_permission_title, R.string.location_permission_sub_title, R.string.location_permission_detail),
    MICROPHONE(PermissionGroup.PERMISSION_GROUP_MICROPHONE, R.string.mic_permission_title, R.string.mic_permission_sub_title, R.string.mic_permission_detail),
    PHONE(PermissionGroup.PERMISSION_GROUP_PHONE, R.string.phone_state_permission_title, R.string.phone_state_permission_sub_title, R.string.phone_state_permission_detail),
    SENSORS(PermissionGroup.PERMISSION_GROUP_SENSORS, R.string.sensors_permission_title, R.string.sensors_permission_sub_title, R.string.sensors_permission_detail),
    SMS(PermissionGroup.PERMISSION_GROUP_SMS, R.string.sms_permission_title, R.string.sms_permission_sub_title, R.string.sms_permission_detail),
    STORAGE(PermissionGroup.PERMISSION_GROUP_STORAGE, R.string.storage_permission_title, R.string.storage_permission_sub_title, R.string.storage_permission_detail),
    BLUETOOTH(PermissionGroup.PERMISSION_GROUP_BLUETOOTH, R.string.storage_bluetooth_title, R.string.storage_bluetooth_sub_title, R.string.storage_bluetooth_detail);

    private final String[] mPermissionGroup;
    private final int mTitle;
    private final int mSubTitle;
    private final int mDetail;

    IHPrivacyAuthorizeItem(String[] permissionGroup, int title, int subTitle,int detail) {
        mPermissionGroup = permissionGroup;
        mTitle = title;
        mSubTitle = subTitle;
        mDetail = detail;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements affects every later
     * lookup.
     */
    public String[] getPermissionGroup() {
        return mPermissionGroup;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getDetail(){return mDetail;}

    public int getSubTitle() {
        return mSubTitle;
    }

    /**
     * Arrays.equals compares content and order, so a caller's own array with the same permissions
     * in the same order matches. The same permissions in a different order, or an unknown group,
     * returns null. If two constants held equal arrays, the first one in declaration order would
     * win.
     */
    public static IHPrivacyAuthorizeItem getAuthorizeItemByPermissionGroup(String[] permissionGroup) {
        IHPrivacyAuthorizeItem result = null;
        IHPrivacyAuthorizeItem[] all = IHPrivacyAuthorizeItem.values();
        for (IHPrivacyAuthorizeItem item : all) {
            if (Arrays.equals(item.getPermissionGroup(), permissionGroup)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
