/* Android's dangerous runtime permissions by permission group (the list IHPermissionUtils checks
 * against), and each group on its own for the privacy center. */
package com.zenritec.sdk.lib.permission.constant;

public class PermissionGroup {

    /**
     * Each group is a public array, and PERMISSION_DANGEROUS_GROUP below holds these very arrays
     * rather than copies. Writing to an element here therefore also shows in the combined table.
     */
    public static final String[] PERMISSION_GROUP_CALENDAR = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    public static final String[] PERMISSION_GROUP_CAMERA = {"android.permission.CAMERA"};
    public static final String[] PERMISSION_GROUP_CONTACTS = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
    public static final String[] PERMISSION_GROUP_LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] PERMISSION_GROUP_MICROPHONE = {"android.permission.RECORD_AUDIO"};
    /**
     * The voicemail entry uses the com.android.voicemail.permission prefix, not
     * android.permission, so a match on the android.permission prefix alone would miss it.
     */
    public static final String[] PERMISSION_GROUP_PHONE = {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.USE_SIP"};
    public static final String[] PERMISSION_GROUP_SENSORS = {"android.permission.BODY_SENSORS"};
    public static final String[] PERMISSION_GROUP_SMS = {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"};
    /**
     * This group holds both the older external-storage names and the READ_MEDIA_* names, so a
     * check against it matches either.
     */
    public static final String[] PERMISSION_GROUP_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    /**
     * This group holds BLUETOOTH_SCAN and BLUETOOTH_CONNECT next to the older BLUETOOTH and
     * BLUETOOTH_ADMIN, so a lookup of any of the four lands in this group.
     */
    public static final String[] PERMISSION_GROUP_BLUETOOTH = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};

    /**
     * This table has ten groups in a fixed order, from calendar at index 0 to bluetooth at index
     * 9. For example, scanning it for "android.permission.CAMERA" finds a match at index 1.
     */
    public static final String[][] PERMISSION_DANGEROUS_GROUP = {
            PERMISSION_GROUP_CALENDAR, PERMISSION_GROUP_CAMERA, PERMISSION_GROUP_CONTACTS, PERMISSION_GROUP_LOCATION,
            PERMISSION_GROUP_MICROPHONE, PERMISSION_GROUP_PHONE, PERMISSION_GROUP_SENSORS, PERMISSION_GROUP_SMS,
            PERMISSION_GROUP_STORAGE, PERMISSION_GROUP_BLUETOOTH};
}
