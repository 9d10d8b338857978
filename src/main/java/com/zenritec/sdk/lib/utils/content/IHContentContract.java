package com.zenritec.sdk.lib.utils.content;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class IHContentContract {
    public static final String URI_CONTENT_PREFIX = "content://";

    public static final String PATH_UNION_ID = "UnionId";
    public static final String PATH_LOGIN_STATUS = "LoginStatus";
    public static final String PATH_HUAWEI_DATA_SHARING_AGREEMENT_STATUS = "huawei_data_sharing_agreement_status";

    /**
     * @return packageName.IHContent
     */
    public static String getAuthority(Context context) {
        // Example: package "com.example.app" gives the authority "com.example.app.IHContent".
        return context.getPackageName() + ".IHContent";
    }

    public static Uri buildUri(String authority, String path) {
        return Uri.parse(URI_CONTENT_PREFIX + authority + "/" + path);
    }

    public static Uri buildUnionIdUri(Context context) {
        return buildUnionIdUri(getAuthority(context));
    }

    /**
     * @param authority authority
     * @return content://authority/UnionId
     */
    public static Uri buildUnionIdUri(String authority) {
        return buildUri(authority, PATH_UNION_ID);
    }

    public static Uri buildLoginStatusUri(Context context) {
        return buildLoginStatusUri(getAuthority(context));
    }

    /**
     * @param authority authority
     * @return content://authority/LoginStatus
     */
    public static Uri buildLoginStatusUri(String authority) {
        return buildUri(authority, PATH_LOGIN_STATUS);
    }

    public static Uri buildHuaweiDataShareAgreementStatusUri(Context context) {
        return buildHuaweiDataShareAgreementStatusUri(getAuthority(context));
    }

    /**
     * @param authority authority
     * @return content://authority/huawei_data_sharing_agreement_status
     */
    public static Uri buildHuaweiDataShareAgreementStatusUri(String authority) {
        return buildUri(authority, PATH_HUAWEI_DATA_SHARING_AGREEMENT_STATUS);
    }

    /**
     * BaseColumns adds the standard _ID and _COUNT column names to UID and STATUS.
     */
    public interface HUAWEI_DATA_SHARING_AGREEMENT_STATUS extends BaseColumns {
        /**
         * The "vnd.android.cursor.item" prefix marks a single-row result, following Android's
         * content MIME convention.
         */
        String CONTENT_TYPE = "vnd.android.cursor.item/hwdsas";
        String UID = "uid";
        /**
         * 同意华为数据分享协议的状态
         * value 为 1 时为同意协议，其他值均为不同意
         */
        String STATUS = "status";

    }

}
